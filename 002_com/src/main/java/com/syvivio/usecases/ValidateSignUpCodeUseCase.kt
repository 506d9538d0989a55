package com.syvivio.usecases

import com.syvivio.data.repositories.AuthRepository
import com.syvivio.data.repositories.TeamRepository
import com.syvivio.domain.base.Answer

/**
 * Validates the sign-up verification code, sends the messaging token, then syncs team data.
 *
 * Returns the validation result once the team sync has been transformed into a success.
 */
class ValidateSignUpCodeUseCase(
    private val repository: AuthRepository,
    private val teamRepository: TeamRepository,
) : UseCase<ValidateSignUpCodeUseCase.Params, String>() {

    data class Params(
        val email: String,
        val code: String
    )

    override suspend fun run(params: Params): Answer<String> {
        val codeResult = repository.validateSignUpCode(params.email, params.code)
        /**
         * A failed or loading validation is returned as-is, so the messaging token is never sent
         * and teams are never synced.
         */
        if (codeResult !is Answer.Success) return codeResult

        repository.sendMessagingToken()

        /**
         * The sync result is what gets transformed; on success the validated code's string is
         * returned in place of the sync data.
         */
        return with(Answer.Loading) { teamRepository.syncTeams().transform {
            Answer.Success(codeResult.data)
        } }
    }
}
