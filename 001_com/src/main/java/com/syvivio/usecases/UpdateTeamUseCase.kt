/*
 * Runs the repository's team update behind the shared use-case flow, taking the Team itself as its
 * parameter.
 */
package com.syvivio.usecases

import com.syvivio.data.repositories.TeamRepository
import com.syvivio.domain.Team
import com.syvivio.domain.base.Answer

class UpdateTeamUseCase(
    private val repository: TeamRepository
) : UseCase<Team, Team>() {

    override suspend fun run(team: Team): Answer<Team> = repository.updateTeam(team)
}
