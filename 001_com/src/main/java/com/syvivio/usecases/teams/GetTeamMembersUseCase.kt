/*
 * Loads the members of one team, given only its String id, by a single repository call.
 */
package com.syvivio.usecases.teams

import com.syvivio.data.repositories.TeamRepository
import com.syvivio.domain.base.Answer
import com.syvivio.domain.members.TeamMember
import com.syvivio.usecases.UseCase

class GetTeamMembersUseCase(private val repository: TeamRepository): UseCase<String, List<TeamMember>>() {

    /**
     * The list Answer is passed back unchanged.
     */
    override suspend fun run(teamId: String): Answer<List<TeamMember>>  = repository.getMembers(teamId)

}
