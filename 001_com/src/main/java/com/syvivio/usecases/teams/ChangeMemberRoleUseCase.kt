/*
 * Updates a member's role by passing the whole TeamMember to the repository and returning the
 * TeamMember Answer it yields.
 */
package com.syvivio.usecases.teams

import com.syvivio.data.repositories.TeamRepository
import com.syvivio.domain.base.Answer
import com.syvivio.domain.members.TeamMember
import com.syvivio.usecases.UseCase

class ChangeMemberRoleUseCase(private val repository: TeamRepository): UseCase<TeamMember, TeamMember>() {

    override suspend fun run(member: TeamMember): Answer<TeamMember> = repository.updateMemberRole(member)
}
