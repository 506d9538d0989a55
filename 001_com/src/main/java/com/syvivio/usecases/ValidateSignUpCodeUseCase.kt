/*
 * Checks a sign-up code for an email; only on success does it also send the messaging token and
 * fetch teams, then it returns the validation answer.
 */
package com.syvivio.usecases

import com.syvivio.data.repositories.AuthRepository
import com.syvivio.data.repositories.TeamRepository
import com.syvivio.domain.base.Answer

class ValidateSignUpCodeUseCase(
    private val repository: AuthRepository,
    private val teamRepository: TeamRepository
) : UseCase<ValidateSignUpCodeUseCase.Params, String>() {

    data class Params(val email: String, val code: String)

    override suspend fun run(params: Params): Answer<String> {
        val signUpAnswer = repository.validateSignUpCode(email = params.email, code = params.code)
        /**
         * Non-success answers return unchanged, so both follow-up calls are skipped.
         */
        if (signUpAnswer !is Answer.Success) return signUpAnswer

        /**
         * The answers of these two calls are discarded.
         */
        repository.sendMessagingToken()
        teamRepository.fetchTeamsWithAll()

        return signUpAnswer
    }
}
