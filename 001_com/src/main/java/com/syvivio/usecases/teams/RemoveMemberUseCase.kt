/*
 * Removes a member by passing the whole TeamMember, with no separate team id, to the repository
 * and returning its Unit Answer.
 */
package com.syvivio.usecases.teams

import com.syvivio.data.repositories.TeamRepository
import com.syvivio.domain.base.Answer
import com.syvivio.domain.members.TeamMember
import com.syvivio.usecases.UseCase

class RemoveMemberUseCase(private val repository: TeamRepository): UseCase<TeamMember, Unit>() {

    override suspend fun run(member: TeamMember): Answer<Unit> = repository.removeMember(member)
}
