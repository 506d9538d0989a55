/*
 * Coordinates play data between a remote source and several local stores. Reads come from the
 * local play store, and one shared upstream per team is cached in a mutex-guarded map that
 * clearSession empties. Writes go to the remote first. Only on success are the returned plays
 * written locally inside a transaction, with formations and non-user routes stored before the play
 * itself. Server snapshots load the same way, after any missing categories are added.
 */
package com.syvivio.data.repositories

import com.syvivio.data.sources.local.CategoryLocalDataSource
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
import com.syvivio.domain.base.OverwriteClaim
import com.syvivio.domain.base.SessionCache
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.shareIn
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class PlayRepository(
    private val local: PlayLocalDataSource,
    private val routeLocal: RouteLocalDataSource,
    private val formationLocal: FormationLocalDataSource,
    private val remote: PlayRemoteDataSource,
    private val localTransaction: LocalTransaction,
    private val appScope: AppCoroutineScope,
    private val categoryLocal: CategoryLocalDataSource,
): SessionCache {

    /**
     * Keyed by team id and always holding the unfiltered stream, so the same entry serves callers
     * asking for different team units.
     */
    private val sharedPlays = mutableMapOf<String, Flow<List<Play>>>()
    private val sharedMutex = Mutex()

    /**
     * Removing the entries does not stop flows that collectors already hold; the next getPlays
     * call for a team starts a new share.
     */
    override suspend fun clearSession() {
        sharedMutex.withLock {
            sharedPlays.clear()
        }
    }

    /**
     * Returns a shared (SharedFlow-backed, replay=1) stream of plays for the team.
     * The same upstream Flow is reused across callers so multiple consumers
     * share one observation.
     *
     * When [teamUnit] is non-null, the shared stream is filtered to plays
     * relevant for that unit.
     */
    suspend fun getPlays(teamId: String, teamUnit: TeamUnit?): Flow<List<Play>> {
        // Holding the lock across the lookup and the insert keeps two concurrent callers for one
        // team from starting two separate shares.
        val all = sharedMutex.withLock {
            // WhileSubscribed(0, 0) stops the upstream as soon as the last collector leaves and
            // drops the replayed list at once, so a later collector reruns the local query.
            sharedPlays[teamId]?.also {
                ReadTrace.log("repo.plays.share") { "team=$teamId unit=$teamUnit reused" }
            } ?: local.getPlays(teamId, null)
                .shareIn(appScope, started = SharingStarted.WhileSubscribed(0, 0), replay = 1)
                .also {
                    sharedPlays[teamId] = it
                    ReadTrace.log("repo.plays.share") { "team=$teamId unit=$teamUnit started" }
                }
        }
        // Filtering is applied per caller on top of the shared stream; with a null unit every play
        // is emitted unchanged.
        val filtered = if (teamUnit != null) all.map { plays -> plays.filter { it.formation.teamUnit == teamUnit } } else all
        return filtered.onEach { plays ->
            ReadTrace.log("repo.plays.emit") { "team=$teamId unit=$teamUnit count=${plays.size}" }
        }
    }

    suspend fun getPlay(playId: String): Flow<Answer<Play>> {
        // A null from the local store becomes a 404 error, so the flow emits an error whenever the
        // play is absent.
        return local.getPlay(playId).map { item ->
            item?.let { Answer.Success(it) } ?: Answer.Error(404, "Play not found")
        }
    }

    suspend fun createPlays(teamId: String, plays: List<Play>): Answer<List<Play>> {
        // Local writes use the server's returned list rather than the input, and happen only on
        // success; on an error the local store is left unchanged.
        val answer = remote.createPlays(teamId, plays.map { it.withOwnRoutes() })
        if (answer is Answer.Success)
            localTransaction.run { answer.data.forEach { writePlayLocally(it) } }
        return answer
    }

    suspend fun updatePlays(
        teamId: String,
        plays: List<Play>,
        undelete: Boolean = false,
        overwriteClaim: OverwriteClaim? = null,
    ): Answer<List<Play>> {
        // Follows the same remote-then-local pattern, passing undelete and overwriteClaim straight
        // through to the remote call.
        val answer = remote.updatePlays(teamId, plays.map { it.withOwnRoutes() }, undelete, overwriteClaim)
        if (answer is Answer.Success)
            localTransaction.run { answer.data.forEach { writePlayLocally(it) } }
        return answer
    }

    suspend fun writePlayLocally(play: Play) {
        formationLocal.updateFormation(play.formation)
        play.opposingFormation?.let { formationLocal.updateFormation(it) }
        play.formation.players.forEach { player ->
            player.route?.let { if (!it.isUserRoute) routeLocal.updateRoute(it) }
            player.alternativeRoute?.let { if (!it.isUserRoute) routeLocal.updateRoute(it) }
            player.motionRoute?.let { if (!it.isUserRoute) routeLocal.updateRoute(it) }
        }
        // The play is written last, after the formations and routes it carries.
        local.updatePlay(play)
    }

    suspend fun removePlays(teamId: String, playsId: List<String>, baseVersion: Int? = null): Answer<List<Play>> {
        // On success the returned plays are written back through writePlayLocally rather than
        // deleted from the local store.
        val answer = remote.removePlays(teamId, playsId, baseVersion)
        if (answer is Answer.Success)
            localTransaction.run { answer.data.forEach { writePlayLocally(it) } }
        return answer
    }

    /**
     * Loads server play snapshots into the local store inside a transaction:
     * categories that already exist locally are left untouched, missing ones are
     * written, and each play is then written via [writePlayLocally].
     */
    suspend fun loadServerVersions(copies: List<Play>) {
        localTransaction.run {
            // The elvis operator means updateCategory runs only when getCategory returns null, so
            // categories already stored locally are never overwritten.
            copies.forEach { copy ->
                copy.categories.forEach { category ->
                    categoryLocal.getCategory(category.id) ?: categoryLocal.updateCategory(category)
                }
                writePlayLocally(copy)
            }
        }
    }
}
