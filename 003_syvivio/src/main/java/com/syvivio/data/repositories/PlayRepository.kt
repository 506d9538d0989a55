/*
 * Serves a team's plays from local storage and sends changes to the remote source. After a
 * successful remote call, the returned plays are copied into local storage inside one local
 * transaction. Reads share one upstream local query per team, kept in a map that a mutex guards
 * and that clearSession empties. Each caller's unit filter is applied on top of that shared flow.
 * Writes call the remote first and touch local storage only on Answer.Success, so a failed remote
 * call leaves local data unchanged.
 */
package com.syvivio.data.repositories

import com.syvivio.data.sources.local.FormationLocalDataSource
import com.syvivio.data.sources.local.LocalTransaction
import com.syvivio.data.sources.local.PlayLocalDataSource
import com.syvivio.data.sources.local.RouteLocalDataSource
import com.syvivio.data.sources.remote.PlayRemoteDataSource
import com.syvivio.diagnostics.ReadTrace
import com.syvivio.domain.Play
import com.syvivio.domain.TeamUnit
import com.syvivio.domain.base.Answer
import com.syvivio.domain.base.AppCoroutineScope
import com.syvivio.domain.base.SessionCache
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.shareIn
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class PlayRepository(
    internal val local: PlayLocalDataSource,
    private val routeLocal: RouteLocalDataSource,
    private val formationLocal: FormationLocalDataSource,
    private val remote: PlayRemoteDataSource,
    private val localTransaction: LocalTransaction,
    private val appScope: AppCoroutineScope,
) : SessionCache {
    /**
     * One shared flow per team id; entries are only ever dropped all together, in clearSession.
     */
    private val sharedPlays = mutableMapOf<String, Flow<List<Play>>>()
    private val sharedMutex = Mutex()

    override suspend fun clearSession() {
        sharedMutex.withLock { sharedPlays.clear() }
    }

    /**
     * The mutex makes concurrent first calls for the same team create a single shared flow. For
     * example, a call for team "t1" with no unit and another with a unit reuse the same upstream
     * query, and the second only adds a filter.
     */
    suspend fun getPlays(teamId: String, teamUnit: TeamUnit?): Flow<List<Play>> {
        val all = sharedMutex.withLock {
            val existing = sharedPlays[teamId]
            if (existing != null) {
                ReadTrace.log("repo.plays.share") { "team=$teamId unit=$teamUnit reused" }
                existing
            } else {
                // Fetch all plays of the team once and filter by unit in memory.
                val shared = local.getPlays(teamId = teamId, unit = null)
                    .shareIn(
                        appScope,
                        SharingStarted.WhileSubscribed(stopTimeoutMillis = 0, replayExpirationMillis = 0),
                        replay = 1,
                    )
                // With WhileSubscribed(0, 0), the upstream stops when the last collector leaves
                // and the replay cache is reset. A later collector of this reused flow therefore
                // restarts the local query instead of receiving an old list.
                sharedPlays[teamId] = shared
                ReadTrace.log("repo.plays.share") { "team=$teamId unit=$teamUnit started" }
                shared
            }
        }
        // A null unit returns every play of the team unfiltered.
        val plays = if (teamUnit == null) all
                     else all.map { list -> list.filter { it.teamUnit == teamUnit } }
        return plays.onEach { ReadTrace.log("repo.plays.emit") { "team=$teamId unit=$teamUnit plays=${it.size}" } }
    }

    /**
     * Each local emission is wrapped as Success; this read never produces a failure Answer.
     */
    suspend fun getPlay(playId: String): Flow<Answer<Play>> =
        local.getPlay(playId).map { play -> Answer.Success(play) }

    suspend fun createPlays(teamId: String, plays: List<Play>): Answer<List<Play>> {
        val result = remote.createPlays(teamId, plays)
        if (result is Answer.Success) {
            localTransaction.run {
                result.data.forEach { play ->
                    writePlayLocally(play)
                }
            }
        }

        return result
    }

    suspend fun updatePlays(teamId: String, plays: List<Play>): Answer<List<Play>> {
        val result = remote.updatePlays(teamId, plays)
        if (result is Answer.Success) {
            localTransaction.run {
                result.data.forEach { play ->
                    writePlayLocally(play)
                }
            }
        }

        return result
    }

    /**
     * createPlays and updatePlays call this inside localTransaction.run, so the formation, route
     * and play writes for each play commit together.
     */
    internal suspend fun writePlayLocally(play: Play) {
        // Formations are written before the play that uses them
        formationLocal.updateFormation(play.formation)
        play.opposingFormation?.let { formationLocal.updateFormation(it) }

        // Routes of the formation's players are written too, except user routes
        play.formation.players.forEach { player ->
            player.route?.let { if (!it.isUserRoute()) routeLocal.updateRoute(it) }
            // Each of the three route slots is checked separately, so one player can add up to
            // three route writes.
            player.alternativeRoute?.let { if (!it.isUserRoute()) routeLocal.updateRoute(it) }
            player.motionRoute?.let { if (!it.isUserRoute()) routeLocal.updateRoute(it) }
        }

        // The play itself is written last
        local.updatePlay(play)
    }

    /**
     * The plays returned by the remote are stored with local.updatePlay rather than deleted, and
     * their formations and routes are not rewritten.
     */
    suspend fun removePlays(teamId: String, playsId: List<String>): Answer<List<Play>> {
        val result = remote.removePlays(teamId, playsId)
        if (result is Answer.Success) {
            localTransaction.run {
                result.data.forEach { play ->
                    local.updatePlay(play)
                }
            }
        }

        return result
    }
}
