package com.syvivio.usecases

import com.syvivio.data.repositories.AuthRepository
import com.syvivio.domain.base.Answer

/**
 * Passes email, password and code together; the answer carries a String from the repository.
 */
class ValidateCloseBetaCodeUseCase(
    private val repository: AuthRepository
) : UseCase<ValidateCloseBetaCodeUseCase.Params, String>() {

    override suspend fun run(params: Params): Answer<String> =
        repository.validateCloseBetaCode(params.email, params.password, params.code)

    data class Params(
        val email: String,
        val password: String,
        val code: String
    )
}
