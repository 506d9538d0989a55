package com.syvivio.usecases

import com.syvivio.data.repositories.TeamRepository
import com.syvivio.domain.FetchTeam
import com.syvivio.domain.base.Answer

class FetchTeamAllUseCase(private val repository: TeamRepository) : UseCase<String, FetchTeam>() {
    override suspend fun run(teamId: String): Answer<FetchTeam> {
        val result = repository.fetchTeamWithAll(teamId)
        // A forbidden team is no longer accessible, so drop it locally
        if (result is Answer.Error && result.code == 403) {
            repository.hardRemoveTeam(teamId)
        }
        return result
    }
}
