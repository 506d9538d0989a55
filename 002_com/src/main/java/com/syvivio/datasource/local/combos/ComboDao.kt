/*
 * Reads and writes combos, with their players and those players' routes, through SQLDelight
 * queries, running database work on the injected dispatcher. On the read side, joined rows come
 * back as flows, and the extension folds at the bottom turn them into ComboEntity lists. Each row
 * carries one combo and at most one player with up to three routes, and the folds merge the rows
 * by id. On the write side, each combo gets its own transaction: the combo row first, then
 * writePlayers clears its player links and writes each player's routes before the player row.
 * updateCombos always rewrites the composition, while syncCombos does so only when its syncInsert
 * reports a written row.
 */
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
import com.syvivio.SelectAllCombos
import com.syvivio.SelectCombo
import com.syvivio.datasource.local.formations.FormationPlayerEntity

/**
 * Both query objects come from the same Database, so the route writes made inside a
 * comboTableQueries transaction run in that same transaction.
 */
class ComboDao(db: Database, private val dbDispatcher: CoroutineDispatcher) {
    private val queries = db.comboTableQueries

    private val routeQueries = db.routeTableQueries
    
    /**
     * asFlow re-runs the query whenever SQLDelight notifies a change to its tables, and mapToList
     * executes it on dbDispatcher. The later map, and therefore the selectToEntity fold, runs in
     * the collector's context. onStart prints once per collection, before the first list arrives.
     */
    fun getCombos(teamId: String): Flow<List<ComboEntity>> {
        return queries.selectAllCombos(teamId)
            .asFlow().mapToList(dbDispatcher)
            .onStart {
                println("Loading combos for team $teamId")
            }
            .map { combos ->
                combos.selectToEntity()
            }
    }
    
    /**
     * mapToList rather than a single-row mapper is needed because the join yields one row per
     * player. An unknown id gives an empty list, so the flow emits null.
     */
    fun getCombo(comboId: String): Flow<ComboEntity?> {
        return queries.selectCombo(comboId)
            .asFlow().mapToList(dbDispatcher)
            .map { cmb ->
                cmb.toEntity().firstOrNull()
            }
    }
    
    /**
     * One transaction per combo. If a write throws, that combo rolls back, combos already handled
     * stay committed, and the remaining ones are not written. An empty vararg does nothing.
     * middleLine and version are widened to Double and Long to match the column types.
     */
    suspend fun updateCombos(vararg combos: ComboEntity) {
        withContext(dbDispatcher) {
            combos.forEach { combo ->
                queries.transaction {
                    queries.insert(
                        combo.id,
                        combo.teamId,
                        combo.teamUnit,
                        combo.name,
                        combo.middleLine.toDouble(),
                        combo.createdAt,
                        combo.updatedAt,
                        combo.state,
                        combo.version.toLong()
                    )
                    // Passing writeRoute sends every referenced route through insertOrUpdate,
                    // unlike syncCombos, which passes syncRoute.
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
    suspend fun syncCombos(vararg combos: ComboEntity) {
        withContext(dbDispatcher) {
            // Same per-combo transaction layout as updateCombos, so a failure on one combo leaves
            // the earlier ones in place.
            combos.forEach { combo ->
                queries.transaction {
                    val wrote = queries.syncInsert(
                        combo.id,
                        combo.teamId,
                        combo.teamUnit,
                        combo.name,
                        combo.middleLine.toDouble(),
                        combo.createdAt,
                        combo.updatedAt,
                        combo.state,
                        combo.version.toLong(),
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
        // Clearing first means a player dropped from combo.players loses its link, rather than
        // surviving next to the rewritten ones.
        queries.clearPlayersFromCombo(combo.id)
        combo.players.forEach { player ->
            listOfNotNull(player.route, player.alternativeRoute, player.motionRoute).forEach { writeRoute(it) }
            queries.insertPlayer(
                player.id,
                combo.id,
                player.tag,
                player.color.toLong(),
                player.routeColor?.toLong(),
                player.x.toDouble(),
                player.y.toDouble(),
                player.shape,
                player.route?.id,
                player.alternativeRoute?.id,
                player.motionRoute?.id,
            )
        }
    }

    /**
     * Used by updateCombos. It takes the same column order as syncRoute and differs only in the
     * query it calls.
     */
    private suspend fun writeRoute(route: RouteEntity) {
        routeQueries.insertOrUpdate(
            route.id, route.teamId, route.teamUnit, route.name,
            route.code, route.steps, route.endType,
            route.isUserRoute, route.createdAt, route.updatedAt,
            route.state, route.version.toLong(),
        )
    }

    /**
     * Used by syncCombos on a fresh insert, so routes go through the route table's syncInsert
     * rather than insertOrUpdate.
     */
    private suspend fun syncRoute(route: RouteEntity) {
        routeQueries.syncInsert(
            route.id, route.teamId, route.teamUnit, route.name,
            route.code, route.steps, route.endType,
            route.isUserRoute, route.createdAt, route.updatedAt,
            route.state, route.version.toLong(),
        )
    }
    
    /**
     * Returns the value of the combo queries' deleteAll. routeQueries is not touched here, so
     * route rows are left as they are.
     */
    suspend fun deleteAll(): Long {
        return withContext(dbDispatcher) { queries.deleteAll() }
    }
}

/**
 * Folds joined rows into combos. Example: rows (C, P1, R1) and (C, P2, R1, motion M1). Row one
 * creates C, R1 and P1. Row two reuses C and R1, adds M1 and creates P2. The result is one combo
 * whose players are [P1, P2], both holding the same R1 instance.
 */
fun List<SelectAllCombos>.selectToEntity(): List<ComboEntity> {
    val comboMap = mutableMapOf<String, ComboEntity>()
    // Used only to skip a player already built from an earlier row.
    val playerMap = mutableMapOf<String, FormationPlayerEntity>()
    // Shared by the route, alternative and motion columns, so a route id seen in any of the three
    // slots is built once and reused.
    val routeMap = mutableMapOf<String, RouteEntity>()

    forEach { row ->
        val comboId = row.c_id
        val playerId = row.cp_id
        val routeId = row.r_id
        val altRouteId = row.ar_id
        val motionRouteId = row.mr_id

        // The first row for a combo id builds it with an empty mutable player list. Later rows
        // only append to that list, and the combo columns of repeated rows are ignored.
        if (!comboMap.containsKey(comboId)) {
            comboMap[comboId] = ComboEntity(
                id = comboId,
                teamId = row.c_teamId,
                teamUnit = row.c_teamUnit,
                name = row.c_name,
                middleLine = row.c_middleLine.toFloat(),
                players = mutableListOf(),
                createdAt = row.c_createdAt,
                updatedAt = row.c_updatedAt,
                state = row.c_state,
                version = row.c_version.toInt()
            )
        }

        // Joined route columns are only usable when every required field is present
        if (routeId != null && row.r_teamId != null && row.r_teamUnit != null && row.r_name != null &&
            row.r_isUserRoute != null && row.r_endType != null && row.r_createdAt != null &&
            row.r_updatedAt != null && row.r_state != null && row.r_version != null &&
            !routeMap.containsKey(routeId)
        ) {
            routeMap[routeId] = RouteEntity(
                id = routeId,
                teamId = row.r_teamId,
                teamUnit = row.r_teamUnit,
                name = row.r_name,
                code = row.r_code,
                steps = row.r_steps,
                endType = row.r_endType,
                isUserRoute = row.r_isUserRoute,
                createdAt = row.r_createdAt,
                updatedAt = row.r_updatedAt,
                state = row.r_state,
                version = row.r_version.toInt()
            )
        }

        // Same completeness rule as the main route. If an id was already cached from an earlier
        // complete row, this row's columns are not read again.
        if (altRouteId != null && row.ar_teamId != null && row.ar_teamUnit != null && row.ar_name != null &&
            row.ar_isUserRoute != null && row.ar_endType != null && row.ar_createdAt != null &&
            row.ar_updatedAt != null && row.ar_state != null && row.ar_version != null &&
            !routeMap.containsKey(altRouteId)
        ) {
            routeMap[altRouteId] = RouteEntity(
                id = altRouteId,
                teamId = row.ar_teamId,
                teamUnit = row.ar_teamUnit,
                name = row.ar_name,
                code = row.ar_code,
                steps = row.ar_steps,
                endType = row.ar_endType,
                isUserRoute = row.ar_isUserRoute,
                createdAt = row.ar_createdAt,
                updatedAt = row.ar_updatedAt,
                state = row.ar_state,
                version = row.ar_version.toInt()
            )
        }

        if (motionRouteId != null && row.mr_teamId != null && row.mr_teamUnit != null && row.mr_name != null &&
            row.mr_isUserRoute != null && row.mr_endType != null && row.mr_createdAt != null &&
            row.mr_updatedAt != null && row.mr_state != null && row.mr_version != null &&
            !routeMap.containsKey(motionRouteId)
        ) {
            routeMap[motionRouteId] = RouteEntity(
                id = motionRouteId,
                teamId = row.mr_teamId,
                teamUnit = row.mr_teamUnit,
                name = row.mr_name,
                code = row.mr_code,
                steps = row.mr_steps,
                endType = row.mr_endType,
                isUserRoute = row.mr_isUserRoute,
                createdAt = row.mr_createdAt,
                updatedAt = row.mr_updatedAt,
                state = row.mr_state,
                version = row.mr_version.toInt()
            )
        }

        // A player whose tag, color, x, y or shape column is null is dropped altogether, while the
        // combo is still kept. Each route lookup returns the cached entity, or null when the id is
        // null or never arrived with complete columns.
        if (playerId != null && row.cp_tag != null && row.cp_color != null && row.cp_x != null &&
            row.cp_y != null && row.cp_shape != null && !playerMap.containsKey(playerId)
        ) {
            val playerEntity = FormationPlayerEntity(
                id = playerId,
                tag = row.cp_tag,
                color = row.cp_color.toInt(),
                routeColor = row.cp_routeColor?.toInt(),
                x = row.cp_x.toFloat(),
                y = row.cp_y.toFloat(),
                shape = row.cp_shape,
                route = routeMap[routeId],
                alternativeRoute = routeMap[altRouteId],
                motionRoute = routeMap[motionRouteId],
            )
            playerMap[playerId] = playerEntity
            // The safe calls never skip here, because the block at the top of this loop has
            // already stored comboId.
            comboMap[comboId]?.players?.add(playerEntity)
        }
    }

    // mutableMapOf keeps insertion order, so combos come out in the order their first row
    // appeared, and players in row order.
    return comboMap.values.toList()
}

/**
 * The same fold as selectToEntity, step by step, over SelectCombo rows. getCombo keeps only the
 * first combo of the result, so a change made to one of the two folds does not reach the other.
 */
fun List<SelectCombo>.toEntity(): List<ComboEntity> {
    val comboMap = mutableMapOf<String, ComboEntity>()
    val playerMap = mutableMapOf<String, FormationPlayerEntity>()
    val routeMap = mutableMapOf<String, RouteEntity>()

    forEach { row ->
        val comboId = row.c_id
        val playerId = row.cp_id
        val routeId = row.r_id
        val altRouteId = row.ar_id
        val motionRouteId = row.mr_id

        // The combo columns are non-null in these rows, so every row yields or reuses a combo even
        // when it has no player.
        if (!comboMap.containsKey(comboId)) {
            comboMap[comboId] = ComboEntity(
                id = comboId,
                teamId = row.c_teamId,
                teamUnit = row.c_teamUnit,
                name = row.c_name,
                middleLine = row.c_middleLine.toFloat(),
                players = mutableListOf(),
                createdAt = row.c_createdAt,
                updatedAt = row.c_updatedAt,
                state = row.c_state,
                version = row.c_version.toInt()
            )
        }

        // The completeness check means a route with any required column null is not built, and a
        // player referencing it gets a null route.
        if (routeId != null && row.r_teamId != null && row.r_teamUnit != null && row.r_name != null &&
            row.r_isUserRoute != null && row.r_endType != null && row.r_createdAt != null &&
            row.r_updatedAt != null && row.r_state != null && row.r_version != null &&
            !routeMap.containsKey(routeId)
        ) {
            routeMap[routeId] = RouteEntity(
                id = routeId,
                teamId = row.r_teamId,
                teamUnit = row.r_teamUnit,
                name = row.r_name,
                code = row.r_code,
                steps = row.r_steps,
                endType = row.r_endType,
                isUserRoute = row.r_isUserRoute,
                createdAt = row.r_createdAt,
                updatedAt = row.r_updatedAt,
                state = row.r_state,
                version = row.r_version.toInt()
            )
        }

        if (altRouteId != null && row.ar_teamId != null && row.ar_teamUnit != null && row.ar_name != null &&
            row.ar_isUserRoute != null && row.ar_endType != null && row.ar_createdAt != null &&
            row.ar_updatedAt != null && row.ar_state != null && row.ar_version != null &&
            !routeMap.containsKey(altRouteId)
        ) {
            routeMap[altRouteId] = RouteEntity(
                id = altRouteId,
                teamId = row.ar_teamId,
                teamUnit = row.ar_teamUnit,
                name = row.ar_name,
                code = row.ar_code,
                steps = row.ar_steps,
                endType = row.ar_endType,
                isUserRoute = row.ar_isUserRoute,
                createdAt = row.ar_createdAt,
                updatedAt = row.ar_updatedAt,
                state = row.ar_state,
                version = row.ar_version.toInt()
            )
        }

        if (motionRouteId != null && row.mr_teamId != null && row.mr_teamUnit != null && row.mr_name != null &&
            row.mr_isUserRoute != null && row.mr_endType != null && row.mr_createdAt != null &&
            row.mr_updatedAt != null && row.mr_state != null && row.mr_version != null &&
            !routeMap.containsKey(motionRouteId)
        ) {
            routeMap[motionRouteId] = RouteEntity(
                id = motionRouteId,
                teamId = row.mr_teamId,
                teamUnit = row.mr_teamUnit,
                name = row.mr_name,
                code = row.mr_code,
                steps = row.mr_steps,
                endType = row.mr_endType,
                isUserRoute = row.mr_isUserRoute,
                createdAt = row.mr_createdAt,
                updatedAt = row.mr_updatedAt,
                state = row.mr_state,
                version = row.mr_version.toInt()
            )
        }

        // Rows where the player join found nothing have a null cp_id and add no player, so a combo
        // without players comes back with an empty list.
        if (playerId != null && row.cp_tag != null && row.cp_color != null && row.cp_x != null &&
            row.cp_y != null && row.cp_shape != null && !playerMap.containsKey(playerId)
        ) {
            val playerEntity = FormationPlayerEntity(
                id = playerId,
                tag = row.cp_tag,
                color = row.cp_color.toInt(),
                routeColor = row.cp_routeColor?.toInt(),
                x = row.cp_x.toFloat(),
                y = row.cp_y.toFloat(),
                shape = row.cp_shape,
                route = routeMap[routeId],
                alternativeRoute = routeMap[altRouteId],
                motionRoute = routeMap[motionRouteId],
            )
            playerMap[playerId] = playerEntity
            comboMap[comboId]?.players?.add(playerEntity)
        }
    }

    // An empty input list gives an empty result, which getCombo turns into null through
    // firstOrNull.
    return comboMap.values.toList()
}
