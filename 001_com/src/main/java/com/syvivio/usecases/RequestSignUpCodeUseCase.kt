/*
 * Requests a sign-up code for an email and password pair through the auth repository, and returns
 * its Boolean Answer unchanged.
 */
package com.syvivio.usecases

import com.syvivio.data.repositories.AuthRepository
import com.syvivio.domain.base.Answer

class RequestSignUpCodeUseCase(private val repository: AuthRepository) : UseCase<RequestSignUpCodeUseCase.Params, Boolean>() {

    override suspend fun run(params: Params): Answer<Boolean> {
        return repository.requestSignUpCode(params.email, params.password)
    }

    data class Params(val email: String, val password: String)
}
