/*
 * Declares suspend calls for teams and their members. Team calls list, fetch, create, update,
 * rename, remove or leave a team. Member calls list members, send, cancel or accept invitations,
 * change roles, transfer ownership and remove members. Each call returns an Answer.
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
     * from defaults to null, so callers may leave it out. It is a kotlinx LocalDateTime, so it
     * carries no time zone.
     */
    suspend fun getTeamAll(
        teamId: String,
        from: LocalDateTime? = null,
    ): Answer<FetchTeam>

    /**
     * Besides the name and FootballType, three Boolean flags are passed for routes, formations and
     * plays.
     */
    suspend fun createTeam(
        name: String,
        footballType: FootballType,
        includeRoutes: Boolean,
        includeFormations: Boolean,
        includePlays: Boolean,
    ): Answer<Team>

    suspend fun updateTeam(team: Team): Answer<Team>

    suspend fun renameTeam(
        teamId: String,
        name: String,
    ): Answer<Team>

    suspend fun removeTeam(teamId: String): Answer<Team>

    suspend fun leaveTeam(teamId: String): Answer<Unit>

    suspend fun getMembers(teamId: String): Answer<List<TeamMember>>

    suspend fun invitePlayer(
        teamId: String,
        email: String,
    ): Answer<TeamMemberInvitation>

    /**
     * Invitations are identified by Long ids, while teams use String ids.
     */
    suspend fun cancelInvitation(
        teamId: String,
        invitationId: Long,
    ): Answer<Unit>

    suspend fun acceptInvitation(
        teamId: String,
        invitationId: Long,
    ): Answer<Unit>

    suspend fun updateMemberRole(member: TeamMember): Answer<TeamMember>

    /**
     * Returns a list of members, unlike updateMemberRole, which returns one.
     */
    suspend fun transferOwnership(member: TeamMember): Answer<List<TeamMember>>

    /**
     * Takes the whole TeamMember with no separate team id and returns Unit.
     */
    suspend fun removeMember(member: TeamMember): Answer<Unit>
}
