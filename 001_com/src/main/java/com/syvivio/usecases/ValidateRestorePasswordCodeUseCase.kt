/*
 * Passes email, password and code to the repository's restore-password check and answers with the
 * repository's Boolean unchanged.
 */
package com.syvivio.usecases

import com.syvivio.data.repositories.AuthRepository
import com.syvivio.domain.base.Answer

class ValidateRestorePasswordCodeUseCase(
    private val repository: AuthRepository
) : UseCase<ValidateRestorePasswordCodeUseCase.Params, Boolean>() {

    override suspend fun run(params: Params): Answer<Boolean> =
        repository.validateRestorePasswordCode(params.email, params.password, params.code)

    /**
     * Groups the three strings that run forwards, in this order.
     */
    data class Params(
        val email: String,
        val password: String,
        val code: String
    )
}
