/*
 * Logs a user in, then registers the messaging token and syncs teams, passing the login's string
 * through once the team sync succeeds.
 */
package com.syvivio.usecases

import com.syvivio.data.repositories.AuthRepository
import com.syvivio.data.repositories.TeamRepository
import com.syvivio.domain.base.Answer

class LoginUseCase(
    private val repository: AuthRepository,
    private val teamRepository: TeamRepository,
) : UseCase<LoginUseCase.Params, String>() {

    override suspend fun run(params: Params): Answer<String> {
        val answer = repository.login(params.email, params.password)
        // Any login answer that is not a success is returned unchanged, so the token and team sync
        // steps are skipped.
        if (answer !is Answer.Success) return answer
        repository.sendMessagingToken()
        // On successful team sync, the login result is passed through
        return with(Answer.Loading) { teamRepository.syncTeams().transform { _: Unit ->
            Answer.Success(answer.data)
        } }
    }

    data class Params(
        val email: String,
        val password: String,
    )
}
