package com.syvivio.datasource.local.combos

import app.cash.sqldelight.coroutines.asFlow
import app.cash.sqldelight.coroutines.mapToList
import com.syvivio.Database
import com.syvivio.datasource.local.routes.RouteEntity
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onStart

class ComboDao(db: Database, private val dbDispatcher: CoroutineDispatcher) {
    private val queries = db.comboTableQueries

    private val routeQueries = db.routeTableQueries
    
    /**
     * The flow re-queries and emits a new list whenever the combo table changes; the log line
     * prints once per collection, not per emission.
     */
    fun getCombos(teamId: String): Flow<List<ComboEntity>> {
        return queries.selectAllCombos(teamId)
            .asFlow().mapToList(dbDispatcher)
            .onStart {
                println("Loading combos for team $teamId")
            }
            .map { combos ->
                combos.map { combo -> combo.toEntity(teamId) }
            }
    }
    
    /**
     * Emits null while no combo with this id exists, and again if it is later deleted.
     */
    fun getCombo(comboId: String): Flow<ComboEntity?> {
        return queries.selectCombo(comboId)
            .asFlow().mapToList(dbDispatcher)
            .map { cmb ->
                cmb.map { combo ->
                    combo.toEntity()
                }.firstOrNull()
            }
    }
    
    suspend fun updateCombos(combos: Array<ComboEntity>) {
        // The loop runs on the database dispatcher, so callers may invoke this from the main
        // thread.
        withContext(dbDispatcher) {
            combos.forEach { combo ->
                queries.transaction {
                    queries.insert(
                        combo.id,
                        combo.teamId,
                        combo.teamUnit,
                        combo.name,
                        combo.middleLine,
                        combo.createdAt,
                        combo.updatedAt,
                        combo.state,
                        combo.version
                    )
                    writePlayers(combo) { route -> writeRoute(route) } // purge + réécriture de la composition
                }
            }
        }
    }

    /**
     * Merge d'un lot de combos : `syncInsert` n'écrit que si la ligne n'existe
     * pas déjà en local. Les joueurs et leurs routes ne sont réécrits que pour
     * une insertion fraîche.
     */
    suspend fun syncCombos(combos: Array<ComboEntity>) {
        withContext(dbDispatcher) {
            combos.forEach { combo ->
                queries.transaction {
                    // A result of 0 means the combo already existed locally and nothing was
                    // written, so its players are left untouched.
                    val wrote = queries.syncInsert(
                        combo.id,
                        combo.teamId,
                        combo.teamUnit,
                        combo.name,
                        combo.middleLine,
                        combo.createdAt,
                        combo.updatedAt,
                        combo.state,
                        combo.version,
                    )
                    // Insertion fraîche uniquement : purge puis réécrit la
                    // composition avec ses routes ; un combo déjà en local
                    // garde ses joueurs et ses routes tels quels.
                    if (wrote > 0) writePlayers(combo) { route -> syncRoute(route) }
                }
            }
        }
    }

    /** Purge puis réécrit la composition du combo. Pour chaque joueur :
     *   1. écriture de ses routes via [writeRoute],
     *   2. insert du lien joueur ↔ combo. */
    private suspend fun writePlayers(combo: ComboEntity, writeRoute: suspend (RouteEntity) -> Unit) {
        // The whole player set is cleared first, so players dropped from the combo do not linger;
        // route rows are not deleted here.
        queries.clearPlayersFromCombo(combo.id)
        combo.players.forEach { player ->
            listOfNotNull(player.route, player.alternativeRoute, player.motionRoute).forEach { writeRoute(it) }
            queries.insertPlayer(
                player.id,
                combo.id,
                player.tag,
                player.color,
                player.routeColor?.toLong(),
                player.x,
                player.y,
                player.shape,
                player.route?.id,
                player.alternativeRoute?.id,
                player.motionRoute?.id,
            )
        }
    }

    private suspend fun writeRoute(route: RouteEntity) {
        routeQueries.insertOrUpdate(
            route.id, route.teamId, route.teamUnit, route.name,
            route.code, route.steps, route.endType,
            route.isUserRoute, route.createdAt, route.updatedAt,
            route.state, route.version,
        )
    }

    /**
     * Used on sync, so a route already present locally keeps its local values even when its combo
     * is freshly inserted.
     */
    private suspend fun syncRoute(route: RouteEntity) {
        routeQueries.syncInsert(
            route.id, route.teamId, route.teamUnit, route.name,
            route.code, route.steps, route.endType,
            route.isUserRoute, route.createdAt, route.updatedAt,
            route.state, route.version,
        )
    }
    
    suspend fun deleteAll(): Long {
        return withContext(dbDispatcher) { queries.deleteAll() }
    }
}
