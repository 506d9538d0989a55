/*
 * Keeps plays for a team in step between a remote service and local storage, where reads come only
 * from local data and writes go to the remote first. The create and update methods cache the
 * remote answer locally only when it is a success. They store each returned play's formations and
 * its non-user routes before the play itself. Whatever the remote returned is passed back
 * unchanged.
 */
package com.syvivio.data.repositories

import com.syvivio.data.sources.local.FormationLocalDataSource
import com.syvivio.data.sources.local.PlayLocalDataSource
import com.syvivio.data.sources.local.RouteLocalDataSource
import com.syvivio.data.sources.remote.PlayRemoteDataSource
import com.syvivio.domain.Play
import com.syvivio.domain.TeamUnit
import com.syvivio.domain.base.Answer
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

class PlayRepository(
    private val local: PlayLocalDataSource,
    private val routeLocal: RouteLocalDataSource,
    private val formationLocal: FormationLocalDataSource,
    private val remote: PlayRemoteDataSource
) {

    /**
     * Reads straight from the local source; no remote request is made, so the flow emits only what
     * earlier writes have cached.
     */
    suspend fun getPlays(teamId: String, teamUnit: TeamUnit): Flow<List<Play>> {
        return local.getPlays(teamId, teamUnit)
    }

    suspend fun getPlay(playId: String): Flow<Answer<Play>> {

        // Each emission is mapped separately: a present play is wrapped with
        // Answer.Loading.asSuccess, and a null emission becomes Answer.Error(404).
        return local.getPlay(playId).map { item ->
            item?.let { Answer.Loading.asSuccess(it) } ?: Answer.Error(404, "Play not found")
        }
    }

    suspend fun createPlays(teamId: String, plays: List<Play>): Answer<List<Play>> {
        // The remote call comes first; local storage is touched only if it returns Answer.Success,
        // so a failed request leaves the cache as it was.
        val creations = remote.createPlays(teamId, plays)
        when (creations) {
            is Answer.Success -> {
                creations.data.let { plays ->
                    plays.forEach { play ->
                        formationLocal.updateFormation(play.formation)
                        // The opposing formation is optional and is stored only when present.
                        play.opposingFormation?.let { formationLocal.updateFormation(it) }
                        play.formation.players.forEach {
                            // Routes with isUserRoute set are skipped, and null route slots are
                            // ignored.
                            it.route?.apply { if (!this.isUserRoute) { routeLocal.updateRoute(this) } }
                            it.alternativeRoute?.apply { if (!this.isUserRoute) { routeLocal.updateRoute(this) } }
                            it.motionRoute?.apply { if (!this.isUserRoute) { routeLocal.updateRoute(this) } }
                        }
                        // The play is written after its formations and routes.
                        local.updatePlay(play)

                    }
                }
            }
            else -> { /* no-op */ }
        }
        // The remote answer is returned as is, so callers see errors directly.
        return creations
    }

    suspend fun updatePlays(teamId: String, plays: List<Play>): Answer<List<Play>> {
        val updates = remote.updatePlays(teamId, plays)
        when (updates) {
            is Answer.Success -> {
                updates.data.let { plays ->
                    plays.forEach { play ->
                        formationLocal.updateFormation(play.formation)
                        play.opposingFormation?.let { formationLocal.updateFormation(it) }
                        play.formation.players.forEach {
                            it.route?.apply { if (!this.isUserRoute) { routeLocal.updateRoute(this) } }
                            it.alternativeRoute?.apply { if (!this.isUserRoute) { routeLocal.updateRoute(this) } }
                            it.motionRoute?.apply { if (!this.isUserRoute) { routeLocal.updateRoute(this) } }
                        }
                        local.updatePlay(play)
                    }
                }
            }
            else -> { /* no-op */ }
        }
        return updates
    }

    suspend fun removePlays(teamId: String, playsId: List<String>): Answer<List<Play>> {
        val deletions = remote.removePlays(teamId, playsId)
        when (deletions) {
            is Answer.Success -> {
                // Each play in the deletion answer is written back with updatePlay rather than
                // removed locally.
                deletions.data.forEach { play -> local.updatePlay(play) }
            }
            else -> { /* no-op */ }
        }
        return deletions
    }

}
