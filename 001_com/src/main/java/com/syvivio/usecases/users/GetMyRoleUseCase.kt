/*
 * Looks up the user's role in a team by passing the repository's stored user mail to
 * Team.getUserRole; the overloads differ in how the team is found.
 */
package com.syvivio.usecases.users

import com.syvivio.data.repositories.TeamRepository
import com.syvivio.data.repositories.UserRepository
import com.syvivio.domain.Team
import com.syvivio.domain.base.Answer
import com.syvivio.domain.members.TeamMemberRole
import com.syvivio.usecases.GetCurrentTeamUseCase

import kotlinx.coroutines.flow.firstOrNull

class GetMyRoleUseCase(
    private val repository: UserRepository,
    private val teamRepository: TeamRepository,
    private val getCurrentTeamUseCase: GetCurrentTeamUseCase
) {

    suspend fun run(teamId: String): TeamMemberRole? {
        // Only the flow's first emission counts; an empty flow gives null, which is not a Success.
        val team = teamRepository.getTeam(teamId).firstOrNull()
        // Null when no mail is stored or the team answer was not a Success.
        return if (team is Answer.Success) repository.userMail?.let { (team.data as Team).getUserRole(it) } else null
    }

    fun run(team: Team): TeamMemberRole? {
        return repository.userMail?.let { team.getUserRole(it) }
    }

    suspend fun run(): TeamMemberRole? {
        val team = getCurrentTeamUseCase.run()
        return if (team is Answer.Success) repository.userMail?.let { (team.data as Team).getUserRole(it) } else null
    }

}
