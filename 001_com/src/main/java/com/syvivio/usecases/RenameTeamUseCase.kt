/*
 * Renames a team by forwarding its id and the new name to the repository, and returns its
 * Answer<Team> unchanged.
 */
package com.syvivio.usecases

import com.syvivio.data.repositories.TeamRepository
import com.syvivio.domain.Team
import com.syvivio.domain.base.Answer

class RenameTeamUseCase(private val repository: TeamRepository) : UseCase<RenameTeamUseCase.Params, Team>() {

    override suspend fun run(params: Params): Answer<Team> {
         return repository.renameTeam(params.teamId, params.name)
    }

    data class Params(val teamId: String, val name: String)
}
