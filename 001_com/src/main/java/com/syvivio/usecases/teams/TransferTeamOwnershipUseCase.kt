/*
 * Transfers team ownership to the given TeamMember through the repository, which answers with a
 * list of TeamMember values.
 */
package com.syvivio.usecases.teams

import com.syvivio.data.repositories.TeamRepository
import com.syvivio.domain.base.Answer
import com.syvivio.domain.members.TeamMember
import com.syvivio.usecases.UseCase

class TransferTeamOwnershipUseCase(private val repository: TeamRepository): UseCase<TeamMember, List<TeamMember>>() {
    data class Params(val teamId: String, val newOwner: TeamMember)

    /**
     * Only the member is passed on, and no team id is given separately.
     */
    override suspend fun run(member: TeamMember): Answer<List<TeamMember>> = repository.transferOwnership(member)

}
