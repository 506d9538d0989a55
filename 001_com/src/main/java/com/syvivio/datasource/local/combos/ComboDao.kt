/*
 * Reads and writes combos, their players and the players' routes in a SQLDelight database. The
 * read methods return Flows that run the query again whenever its tables change, map the rows to
 * ComboEntity objects on dbDispatcher and emit the result. The write methods are suspend functions
 * that switch to the same dispatcher. updateCombos writes routes before the players that point to
 * them, and deleteAll runs the combo queries' deleteAll.
 */
package com.syvivio.datasource.local.combos

import app.cash.sqldelight.coroutines.asFlow
import app.cash.sqldelight.coroutines.mapToList
import com.syvivio.Database
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.withContext

class ComboDao(
    db: Database,
    private val dbDispatcher: CoroutineDispatcher
) {
    /**
     * Combo and player statements; routeQueries below comes from the same Database, so both take
     * part in the same transaction block.
     */
    private val queries = db.comboTableQueries
    private val routeQueries = db.routeTableQueries

    /**
     * Emits a new list on each change to the queried tables; selectToEntity turns the
     * selectAllCombos rows for teamId into entities.
     */
    fun getCombos(teamId: String): Flow<List<ComboEntity>> {
        return queries.selectAllCombos(teamId)
            .asFlow()
            .mapToList(dbDispatcher)
            .map { data ->
                data.selectToEntity()
            }
    }

    /**
     * Emits null when the converted rows are empty, for example for an unknown comboId; a present
     * combo gives the first converted entity.
     */
    fun getCombo(comboId: String): Flow<ComboEntity?> {
        return queries.selectCombo(comboId)
            .asFlow()
            .mapToList(dbDispatcher)
            .map { data ->
                data.toEntity().firstOrNull()
            }
    }

    // Each combo is rewritten in its own transaction: players are cleared, then the combo,
    // the players' routes and the players are stored again.
    suspend fun updateCombos(combos: Array<ComboEntity>) = withContext(dbDispatcher) {
        // Each combo gets its own transaction, so a failure inside one combo undoes only that
        // combo's writes, and combos earlier in the array stay stored.
        combos.forEach { combo ->
            queries.transaction {
                // Clearing first means players no longer in combo.players do not stay linked to
                // this combo after the rewrite.
                queries.clearPlayersFromCombo(combo.id)
                // Inside this block, bare names such as id and teamId are the combo's fields until
                // an inner with block shadows them.
                with(combo) {
                    queries.insert(
                        id = id,
                        team_id = teamId,
                        team_unit = teamUnit,
                        name = name,
                        middle_line = middleLine,
                        created_at = createdAt,
                        updated_at = updatedAt,
                        state = state,
                    )
                    players.forEach { player ->
                        player.route?.let {
                            // Here id, teamId and the other bare names are the route's fields, not
                            // the combo's.
                            with(it) {
                                routeQueries.insertOrUpdate(
                                    id = id,
                                    team_id = teamId,
                                    team_unit = teamUnit,
                                    name = name,
                                    code = code,
                                    steps = steps,
                                    end_type = endType,
                                    is_user_route = isUserRoute,
                                    created_at = createdAt,
                                    updated_at = updatedAt,
                                    state = state,
                                )
                            }
                        }
                        // Same upsert as for the main route; a null alternativeRoute is skipped
                        // and stored as a null alternative_route_id below.
                        player.alternativeRoute?.let {
                            with(it) {
                                routeQueries.insertOrUpdate(
                                    id = id,
                                    team_id = teamId,
                                    team_unit = teamUnit,
                                    name = name,
                                    code = code,
                                    steps = steps,
                                    end_type = endType,
                                    is_user_route = isUserRoute,
                                    created_at = createdAt,
                                    updated_at = updatedAt,
                                    state = state,
                                )
                            }
                        }
                        // A null motionRoute writes no route row and leaves motion_route_id null.
                        player.motionRoute?.let {
                            with(it) {
                                routeQueries.insertOrUpdate(
                                    id = id,
                                    team_id = teamId,
                                    team_unit = teamUnit,
                                    name = name,
                                    code = code,
                                    steps = steps,
                                    end_type = endType,
                                    is_user_route = isUserRoute,
                                    created_at = createdAt,
                                    updated_at = updatedAt,
                                    state = state,
                                )
                            }
                        }
                        // The player row is written after its routes, so any route id it holds
                        // already has a row in this transaction.
                        with(player) {
                            // combo.id is written out in full because a bare id here is the
                            // player's id; routeColor becomes a Long, and a null routeColor stays
                            // null.
                            queries.insertPlayer(
                                id = id,
                                combo_id = combo.id,
                                tag = tag,
                                color = color,
                                route_color = routeColor?.toLong(),
                                x = x,
                                y = y,
                                shape = shape,
                                route_id = player.route?.id,
                                alternative_route_id = player.alternativeRoute?.id,
                                motion_route_id = player.motionRoute?.id,
                            )
                        }
                    }
                }
            }
        }
    }

    /**
     * Runs on dbDispatcher and returns the Long that queries.deleteAll() yields.
     */
    suspend fun deleteAll(): Long {
        return withContext(dbDispatcher) {
            queries.deleteAll()
        }
    }
}
