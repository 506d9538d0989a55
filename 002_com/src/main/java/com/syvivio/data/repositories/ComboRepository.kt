/*
 * Keeps a local store of combos in step with a remote service. Reads come only from the local
 * source, as flows. Create, update and remove go to the remote first, and only a Success answer
 * causes the combos it returns to be written locally. Each returned player's route slots are also
 * saved to the route store unless marked as user routes, while a failed answer is passed back
 * unchanged.
 */
package com.syvivio.data.repositories

import com.syvivio.data.sources.local.ComboLocalDataSource
import com.syvivio.data.sources.local.RouteLocalDataSource
import com.syvivio.data.sources.remote.ComboRemoteDataSource
import com.syvivio.domain.Combo
import com.syvivio.domain.TeamUnit
import com.syvivio.domain.base.Answer
import com.syvivio.domain.base.OverwriteClaim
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
     * Each emission is mapped on its own: a null combo yields Answer.Error 404, and a later
     * non-null emission yields Success again.
     */
    suspend fun getCombo(comboId: String): Flow<Answer<Combo>> =
        local.getCombo(comboId).map { item ->
            item?.let { Answer.Success(it) }
                ?: Answer.Error(404, "Combo not found")
        }

    suspend fun createCombos(teamId: String, combos: List<Combo>): Answer<List<Combo>> {
        val result = remote.createCombos(teamId, combos)
        // Any non-Success answer returns at once, so neither the route store nor the combo store
        // is touched.
        if (result !is Answer.Success) return result
        // The combos from the server's answer are stored, not the caller's inputs. For each
        // player, the route, alternative and motion slots are checked separately, skipping nulls
        // and user routes, before the combo itself is saved.
        result.data.forEach { combo ->
            combo.players.forEach { player ->
                player.route?.takeIf { !it.isUserRoute }
                    ?.let { routeLocal.updateRoute(it) }
                player.alternativeRoute?.takeIf { !it.isUserRoute }
                    ?.let { routeLocal.updateRoute(it) }
                player.motionRoute?.takeIf { !it.isUserRoute }
                    ?.let { routeLocal.updateRoute(it) }
            }
            local.updateCombo(combo)
        }
        return result
    }

    suspend fun updateCombos(
        teamId: String,
        combos: List<Combo>,
        undelete: Boolean = false,
        overwriteClaim: OverwriteClaim? = null
    ): Answer<List<Combo>> {
        // undelete and overwriteClaim are only passed through to the remote; this method never
        // reads them.
        val result = remote.updateCombos(teamId, combos, undelete, overwriteClaim)
        if (result !is Answer.Success) return result
        result.data.forEach { combo ->
            combo.players.forEach { player ->
                player.route?.takeIf { !it.isUserRoute }
                    ?.let { routeLocal.updateRoute(it) }
                player.alternativeRoute?.takeIf { !it.isUserRoute }
                    ?.let { routeLocal.updateRoute(it) }
                player.motionRoute?.takeIf { !it.isUserRoute }
                    ?.let { routeLocal.updateRoute(it) }
            }
            local.updateCombo(combo)
        }
        return result
    }

    suspend fun removeCombos(
        teamId: String,
        combosId: List<String>,
        baseVersion: Int? = null
    ): Answer<List<Combo>> {
        val result = remote.removeCombos(teamId, combosId, baseVersion)
        if (result !is Answer.Success) return result
        // Removed combos are saved with updateCombo rather than deleted, and their routes are not
        // written.
        result.data.forEach { combo ->
            local.updateCombo(combo)
        }
        return result
    }

    // Stores the given combos locally together with their non-user routes.
    suspend fun loadServerVersions(copies: List<Combo>) {
        // No remote call or Answer check happens here; every given combo is written as is.
        copies.forEach { combo ->
            combo.players.forEach { player ->
                player.route?.takeIf { !it.isUserRoute }
                    ?.let { routeLocal.updateRoute(it) }
                player.alternativeRoute?.takeIf { !it.isUserRoute }
                    ?.let { routeLocal.updateRoute(it) }
                player.motionRoute?.takeIf { !it.isUserRoute }
                    ?.let { routeLocal.updateRoute(it) }
            }
            local.updateCombo(combo)
        }
    }

}
