/*
 * Reads and writes team data through SQLDelight queries, with reads exposed as flows mapped on the
 * supplied database dispatcher and writes run with withContext on that dispatcher. Reads turn the
 * selected rows into TeamEntity values and then run one invitation query per team to fill each
 * team's invitations. updateTeams writes a batch of teams, their invitations and their memberships
 * inside one transaction. The other writes are single statements for deletion, membership and
 * last-fetch timestamps, and getTeam also reports its timing through ReadTrace when tracing is on.
 */
package com.syvivio.datasource.local.team

import app.cash.sqldelight.async.coroutines.awaitAsList
import app.cash.sqldelight.async.coroutines.awaitAsOne
import app.cash.sqldelight.async.coroutines.awaitAsOneOrNull
import app.cash.sqldelight.coroutines.asFlow
import app.cash.sqldelight.coroutines.mapToList
import com.syvivio.Database
import com.syvivio.SelectTeam
import com.syvivio.TeamTableQueries
import com.syvivio.UserTableQueries
import com.syvivio.diagnostics.ReadTrace
import com.syvivio.diagnostics.describeSize
import kotlin.time.measureTimedValue
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onStart

class TeamDao(db: Database, private val dbDispatcher: CoroutineDispatcher) {

    private val queries = db.teamTableQueries
    private val userQueries = db.userTableQueries

    /**
     * Re-emits whenever the team query is notified, and each emission runs one invitation query
     * per team returned.
     */
    fun getTeams(userEmail: String): Flow<List<TeamEntity>> =
         queries.selectAllTeams(userEmail).asFlow().mapToList(dbDispatcher).map {
            it.map { selectTeam ->
                selectTeam.toEntity().copy(
                    invitations = queries.getTeamInvitations(selectTeam.id)
                        .awaitAsList()
                        .map { invitation -> invitation.toEntity() }
                )
            }
        }

    /**
     * Emits null when no row matches, because firstWithInvitations ends with firstOrNull; the
     * start log is written each time the flow is collected.
     */
    suspend fun getTeam(teamId: String): Flow<TeamEntity?> =
        queries.selectTeam(teamId)
        .asFlow()
        .mapToList(dbDispatcher)
        .onStart {
            ReadTrace.log("dao.team.start", "team=$teamId")
        }
        .map { teams ->
            // Timing is only measured and reported when tracing is enabled
            if (!ReadTrace.enabled) return@map firstWithInvitations(teams)

            // Only the entity building and the invitation lookups are timed, not the team query
            // that produced the rows.
            val timed = measureTimedValue { firstWithInvitations(teams) }
            val team = timed.value
            ReadTrace.emit("dao.team", "team=$teamId ${team.describeSize()}", timed.duration)
            team
        }

    suspend fun updateTeams(teams: Array<TeamEntity>) {
        withContext(dbDispatcher) {
            queries.transaction {
                // Owner and invitation users are looked up with awaitAsOne, which throws when no
                // matching user row exists; that exception ends the transaction, so nothing from
                // the batch is written.
                teams.forEach { team ->
                    queries.update(
                        id = team.id,
                        name = team.name,
                        imageUrl = team.imageUrl,
                        owner = userQueries.selectUser(team.ownerId).awaitAsOne().id
                    )

                    team.invitations.forEach { invitation ->
                        queries.updateInvitation(
                            id = invitation.id,
                            team = invitation.team.id,
                            user = userQueries.selectUser(invitation.user.id).awaitAsOne().id
                        )
                    }

                    // Memberships are only inserted here, so members missing from team.users stay
                    // in the table unless clearTeamMembers or removeTeamMember is called.
                    team.users.forEach { user ->
                        queries.insertUserInTeam(
                            teamId = team.id,
                            userId = user.id
                        )
                    }
                }
            }
        }
    }

    suspend fun deleteTeam(teamId: String) =
        withContext(dbDispatcher) {
            queries.delete(
                id = teamId
            )
        }

    suspend fun hardDeleteTeam(teamId: String) =
        withContext(dbDispatcher) {
            queries.hardDelete(
                id = teamId
            )
        }

    suspend fun clearTeamMembers(teamId: String) =
        withContext(dbDispatcher) {
            queries.clearTeamMembers(
                id = teamId
            )
        }


    suspend fun removeTeamMember(teamId: String, memberId: String) =
        withContext(dbDispatcher) {
            queries.removeTeamMember(
                id = teamId, memberId
            )
        }

    suspend fun removeInvitation(teamId: String, invitationId: Long) =
        withContext(dbDispatcher) {
            queries.deleteInvitation(
                id = invitationId,
                teamId = teamId
            )
        }

    /**
     * Returns null when no fetch row exists for the team, through awaitAsOneOrNull.
     */
    suspend fun getTeamLastFetch(teamId: String): Long? =
        withContext(dbDispatcher) {
            queries.getLastTeamFetch(
                teamId = teamId
            ).awaitAsOneOrNull()?.last_fetch
    }

    /**
     * The value is stored exactly as given, so its unit is whatever the callers use consistently
     * with getTeamLastFetch.
     */
    suspend fun setTeamLastFetch(teamId: String, date: Long) =
        withContext(dbDispatcher) {
            queries.updateLastTeamFetch(
                teamId = teamId,
                lastFetch = date
            )
        }

    // Builds the teams from the rows, attaches their invitations and returns the first one
    private suspend fun firstWithInvitations(teams: List<SelectTeam>): TeamEntity? {
        // Invitations are queried for every row, even though only the first team is returned.
        return teams.toEntity().map { team ->
            team.copy(
                invitations = queries.getTeamInvitations(team.id)
                    .awaitAsList()
                    .map { it.toEntity() }
            )
        }.firstOrNull()
    }
}
