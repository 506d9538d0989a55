/*
 * Local store for teams and their members. Team reads come as Flows, and writes and removals are
 * suspend calls. A last-fetch LocalDateTime is kept per team and may be null. The current team id
 * is a plain synchronous value whose getter never returns null.
 */
package com.syvivio.data.sources.local

import com.syvivio.domain.Team
import com.syvivio.domain.members.TeamMember
import kotlinx.coroutines.flow.Flow
import kotlinx.datetime.LocalDateTime

interface TeamLocalDataSource {
    /**
     * Keyed by user email. The list elements are themselves nullable Team? values.
     */
    suspend fun getTeams(userEmail: String): Flow<List<Team?>>

    suspend fun getTeam(id: String): Flow<Team?>

    suspend fun updateTeam(team: Team)

    suspend fun updateTeams(teams: List<Team>)

    suspend fun removeTeam(id: String)

    suspend fun hardRemoveTeam(id: String)

    suspend fun clearTeamMembers(id: String)

    suspend fun removeTeamMember(teamId: String, memberId: String)

    suspend fun removeInvitation(teamId: String, invitationId: Long)

    suspend fun updateTeamMember(member: TeamMember)

    suspend fun getTeamLastFetch(teamId: String): LocalDateTime?

    suspend fun setTeamLastFetch(teamId: String, date: LocalDateTime)

    fun setCurrentTeamId(id: String)
    fun getCurrentTeamId(): String
}
