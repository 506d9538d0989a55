/*
 * Declares the suspend operations for teams on the remote side: listing teams, fetching a
 * FetchTeam for one team, creating and changing teams, and managing members and invitations. Each
 * call's result is wrapped in Answer.
 */
package com.syvivio.data.sources.remote

import com.syvivio.domain.FetchTeam
import com.syvivio.domain.FootballType
import com.syvivio.domain.Team
import com.syvivio.domain.base.Answer
import com.syvivio.domain.members.TeamMember
import com.syvivio.domain.members.TeamMemberInvitation
import kotlinx.datetime.LocalDateTime

interface TeamRemoteDataSource {
    suspend fun getTeams(): Answer<List<Team>>
    /**
     * from and since both default to null, so callers may pass either one, both or neither.
     */
    suspend fun getTeamAll(
        teamId: String,
        from: LocalDateTime? = null,
        since: Long? = null
    ): Answer<FetchTeam>

    suspend fun createTeam(
        name: String,
        footballType: FootballType,
        includeRoutes: Boolean,
        includeFormations: Boolean,
        includePlays: Boolean
    ): Answer<Team>

    suspend fun updateTeam(team: Team): Answer<Team>
    suspend fun renameTeam(teamId: String, name: String): Answer<Team>
    suspend fun removeTeam(teamId: String): Answer<Team>

    suspend fun leaveTeam(teamId: String): Answer<Unit>

    suspend fun getMembers(teamId: String): Answer<List<TeamMember>>
    suspend fun invitePlayer(teamId: String, email: String): Answer<TeamMemberInvitation>
    /**
     * Invitations are named by a Long id inside a team that is named by a String id.
     */
    suspend fun cancelInvitation(teamId: String, invitationId: Long): Answer<Unit>
    suspend fun acceptInvitation(teamId: String, invitationId: Long): Answer<Unit>
    suspend fun updateMemberRole(member: TeamMember): Answer<TeamMember>
    /**
     * Unlike updateMemberRole, this answers with a list of members rather than the one member
     * passed in.
     */
    suspend fun transferOwnership(member: TeamMember): Answer<List<TeamMember>>
    suspend fun removeMember(member: TeamMember): Answer<Unit>
}
