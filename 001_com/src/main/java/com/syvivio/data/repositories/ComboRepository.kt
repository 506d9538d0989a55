/*
 * Reads combos from the local store as flows, and sends create, update and remove requests to the
 * remote source before writing the returned combos back locally. Writes go to the remote source
 * first: any non-success answer is returned unchanged and nothing local is touched.
 */
package com.syvivio.data.repositories

import com.syvivio.data.sources.local.ComboLocalDataSource
import com.syvivio.data.sources.local.RouteLocalDataSource
import com.syvivio.data.sources.remote.ComboRemoteDataSource
import com.syvivio.domain.Combo
import com.syvivio.domain.TeamUnit
import com.syvivio.domain.base.Answer
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

class ComboRepository(
    private val local: ComboLocalDataSource,
    private val routeLocal: RouteLocalDataSource,
    private val remote: ComboRemoteDataSource
) {
    suspend fun getCombos(teamId: String, teamUnit: TeamUnit): Flow<List<Combo>> =
        local.getCombos(teamId, teamUnit)

    /**
     * Each local emission is mapped, so a present combo becomes a success answer and a null
     * becomes a 404 error; a later deletion turns the same flow from success to error.
     */
    suspend fun getCombo(comboId: String): Flow<Answer<Combo>> =
        local.getCombo(comboId).map { item ->
            item?.let { Answer.Loading.asSuccess(it) }
                ?: Answer.Error(404, "Combo not found")
        }

    suspend fun createCombos(teamId: String, combos: List<Combo>): Answer<List<Combo>> {
        val answer = remote.createCombos(teamId, combos)
        // The caches only change with data the server returned, never with the combos passed in.
        if (answer !is Answer.Success) return answer
        // Cache the saved combos locally; user routes are not stored in the route cache
        answer.data.forEach { combo ->
            combo.players.forEach { player ->
                player.route?.takeIf { !it.isUserRoute }?.let { routeLocal.updateRoute(it) }
                player.alternativeRoute?.takeIf { !it.isUserRoute }?.let { routeLocal.updateRoute(it) }
                player.motionRoute?.takeIf { !it.isUserRoute }?.let { routeLocal.updateRoute(it) }
            }
            local.updateCombo(combo)
        }
        return answer
    }

    suspend fun updateCombos(teamId: String, combos: List<Combo>): Answer<List<Combo>> {
        val answer = remote.updateCombos(teamId, combos)
        if (answer !is Answer.Success) return answer
        answer.data.forEach { combo ->
            combo.players.forEach { player ->
                player.route?.takeIf { !it.isUserRoute }?.let { routeLocal.updateRoute(it) }
                // Each of the three route slots is checked on its own, so a player with both route
                // and motionRoute set caches both.
                player.alternativeRoute?.takeIf { !it.isUserRoute }?.let { routeLocal.updateRoute(it) }
                player.motionRoute?.takeIf { !it.isUserRoute }?.let { routeLocal.updateRoute(it) }
            }
            local.updateCombo(combo)
        }
        return answer
    }

    suspend fun removeCombos(teamId: String, combosId: List<String>): Answer<List<Combo>> {
        val answer = remote.removeCombos(teamId, combosId)
        if (answer !is Answer.Success) return answer
        // Removed combos are saved with updateCombo rather than deleted, keeping whatever state
        // the server returned for them.
        answer.data.forEach { combo -> local.updateCombo(combo) }
        return answer
    }
}
