/*
 * Deletes the team with the given id and returns the repository's Answer<Team> unchanged. The id
 * string is the whole input.
 */
package com.syvivio.usecases

import com.syvivio.data.repositories.TeamRepository
import com.syvivio.domain.Team
import com.syvivio.domain.base.Answer

class RemoveTeamUseCase(private val repository: TeamRepository) : UseCase<String, Team>() {

    override suspend fun run(teamId: String): Answer<Team> {
        return repository.removeTeam(teamId)
    }
}
