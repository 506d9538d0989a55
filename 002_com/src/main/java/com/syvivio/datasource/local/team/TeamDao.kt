/*
 * Exposes team storage in a SQLDelight database. Reads return Flows that rerun their query
 * whenever the underlying tables change, mapping rows on dbDispatcher before building team
 * entities with the user queries. Writes and single-row lookups switch to dbDispatcher via
 * withContext. Each team's sync timestamp and cursor share one row.
 */
package com.syvivio.datasource.local.team

import androidx.compose.runtime.internal.StabilityInferred
import app.cash.sqldelight.async.coroutines.awaitAsOneOrNull
import app.cash.sqldelight.coroutines.asFlow
import app.cash.sqldelight.coroutines.mapToList
import com.syvivio.Database
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onStart

@StabilityInferred(parameters = 0)
internal class TeamDao(
    db: Database,
    private val dbDispatcher: CoroutineDispatcher
) {
    private val queries = db.teamTableQueries
    private val userQueries = db.userTableQueries

    /**
     * Emits a fresh list every time the team query's results change, with the query keyed by the
     * given email.
     */
    fun getTeams(userEmail: String): Flow<List<TeamEntity>> = queries
        .selectAllTeams(userEmail)
        .asFlow()
        .mapToList(dbDispatcher)
        .map { rows -> teamEntitiesFromMembers(rows, userQueries) }

    /**
     * Calling this only builds the Flow; nothing is queried until it is collected, and the log
     * line prints once per collection.
     */
    suspend fun getTeam(teamId: String): Flow<TeamEntity> = queries
        .selectTeam(teamId)
        .asFlow()
        .mapToList(dbDispatcher)
        .onStart { println("Observing team $teamId") }
        .map { rows -> teamEntityFromMembers(teamId, rows, userQueries) }

    suspend fun updateTeams(teams: Array<TeamEntity>) =
        withContext(dbDispatcher) {
            // Each team is upserted with its own call, so an empty array writes nothing.
            teams.forEach { team -> queries.upsertTeam(team) }
        }

    suspend fun deleteTeam(teamId: String) =
        withContext(dbDispatcher) { queries.delete(teamId) }

    suspend fun hardDeleteTeam(teamId: String) =
        withContext(dbDispatcher) { queries.hardDelete(teamId) }

    suspend fun clearTeamMembers(teamId: String) =
        withContext(dbDispatcher) { queries.clearTeamMembers(teamId) }

    suspend fun removeTeamMember(teamId: String, memberId: String) =
        withContext(dbDispatcher) { queries.removeTeamMember(teamId, memberId) }

    suspend fun removeInvitation(teamId: String, invitationId: Long) =
        withContext(dbDispatcher) { queries.deleteInvitation(invitationId, teamId) }

    suspend fun getTeamLastFetch(teamId: String) = withContext(dbDispatcher) {
        // Yields null when no fetch row exists for the team; the cursor getter reads that same
        // row.
        queries.getLastTeamFetch(teamId).awaitAsOneOrNull()?.last_fetch
    }

    suspend fun getTeamSyncCursor(teamId: String) = withContext(dbDispatcher) {
        queries.getLastTeamFetch(teamId).awaitAsOneOrNull()?.cursor
    }

    suspend fun setTeamLastFetch(
        teamId: String,
        date: Long,
        cursor: Long?
    ) = withContext(dbDispatcher) {
        // A null cursor is passed through to the stored row unchanged.
        queries.updateLastTeamFetch(teamId, date, cursor)
    }
}
