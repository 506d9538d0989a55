package com.syvivio.usecases

import com.syvivio.data.repositories.AuthRepository
import com.syvivio.data.repositories.TeamRepository
import com.syvivio.domain.base.Answer

/**
 * Passes email, password and code together; like a sign-in, a success sends the messaging token
 * and syncs the teams, then answers the repository's String.
 */
class ValidateCloseBetaCodeUseCase(
    private val repository: AuthRepository,
    private val teamRepository: TeamRepository,
) : UseCase<ValidateCloseBetaCodeUseCase.Params, String>() {

    override suspend fun run(params: Params): Answer<String> {
        val answer = repository.validateCloseBetaCode(params.email, params.password, params.code)
        if (answer !is Answer.Success) return answer
        repository.sendMessagingToken()
        return with(Answer.Loading) { teamRepository.syncTeams().transform { _: Unit ->
            Answer.Success(answer.data)
        } }
    }

    data class Params(
        val email: String,
        val password: String,
        val code: String
    )
}
