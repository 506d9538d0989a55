/*
 * Signs a user in with email and password. Only when the login answer is a success does it
 * register the messaging token and refresh the teams.
 */
package com.syvivio.usecases

import com.syvivio.data.repositories.AuthRepository
import com.syvivio.data.repositories.TeamRepository
import com.syvivio.domain.base.Answer

class LoginUseCase(
    private val repository: AuthRepository,
    private val teamRepository: TeamRepository
) : UseCase<LoginUseCase.Params, String>() {

    data class Params(val email: String, val password: String)

    override suspend fun run(params: Params): Answer<String> {
        val result = repository.login(params.email, params.password)
        /**
         * Any non-success answer is returned unchanged, and both follow-up calls are skipped.
         */
        if (result is Answer.Success) {
            repository.sendMessagingToken()
            teamRepository.fetchTeamsWithAll()
        }
        return result
    }
}
