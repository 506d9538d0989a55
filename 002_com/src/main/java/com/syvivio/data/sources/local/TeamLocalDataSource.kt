/*
 * Local store of teams and their members, read through flows and written per team or in batches,
 * with a current-team id and each team's last fetch time and sync cursor.
 */
package com.syvivio.data.sources.local

import com.syvivio.domain.Team
import com.syvivio.domain.members.TeamMember
import kotlinx.coroutines.flow.Flow
import kotlinx.datetime.LocalDateTime

interface TeamLocalDataSource {

    suspend fun getTeams(userEmail: String): Flow<List<Team>>
    suspend fun getTeam(id: String): Flow<Team?>
    /**
     * Current-team id access does not suspend and allows null.
     */
    fun getCurrentTeamId(): String?
    fun setCurrentTeamId(id: String?)
    suspend fun updateTeam(team: Team)
    suspend fun updateTeams(teams: List<Team>)
    suspend fun removeTeam(id: String)
    suspend fun hardRemoveTeam(id: String)
    suspend fun clearTeamMembers(id: String)
    suspend fun removeTeamMember(teamId: String, memberId: String)
    suspend fun removeInvitation(teamId: String, invitationId: Long)
    /**
     * setTeamLastFetch stores the date and cursor in a single call.
     */
    suspend fun getTeamLastFetch(teamId: String): LocalDateTime?
    /** Cursor saved together with the team's last fetch. */
    suspend fun getTeamSyncCursor(teamId: String): Long?
    suspend fun setTeamLastFetch(teamId: String, date: LocalDateTime, cursor: Long?)
    suspend fun updateTeamMember(member: TeamMember)
}
