/*
 * Leaves a team, given only its id, and returns the repository call's Unit Answer unchanged.
 */
package com.syvivio.usecases.teams

import com.syvivio.data.repositories.TeamRepository
import com.syvivio.domain.base.Answer
import com.syvivio.usecases.UseCase

class LeaveTeamUseCase(private val repository: TeamRepository): UseCase<String, Unit>() {
    override suspend fun run(teamId: String): Answer<Unit> = repository.leaveTeam(teamId)
}
