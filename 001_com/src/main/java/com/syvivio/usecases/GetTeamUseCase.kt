/*
 * Exposes one team, looked up by id, as the repository's flow of Answer results, passed through
 * unchanged.
 */
package com.syvivio.usecases

import com.syvivio.data.repositories.TeamRepository
import com.syvivio.domain.Team
import com.syvivio.domain.base.Answer
import kotlinx.coroutines.flow.Flow

class GetTeamUseCase(private val repository: TeamRepository) : FlowAnswerUseCase<String, Team>() {
    override suspend fun run(id: String): Flow<Answer<Team>> {
        return repository.getTeam(id)
    }
}
