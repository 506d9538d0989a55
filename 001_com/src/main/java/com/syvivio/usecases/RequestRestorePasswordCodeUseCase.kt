/*
 * Requests a password-restore code for the given email through the auth repository and returns its
 * Boolean Answer unchanged.
 */
package com.syvivio.usecases

import com.syvivio.data.repositories.AuthRepository
import com.syvivio.domain.base.Answer

class RequestRestorePasswordCodeUseCase(private val repository: AuthRepository) : UseCase<String, Boolean>() {

    override suspend fun run(email: String): Answer<Boolean> {
        return repository.requestRestorePasswordCode(email)
    }

    data class Params(val email: String, val password: String)
}
