/*
 * Stores and reads combos and their exercise rows through the generated combo and route queries,
 * running every read and write on the injected dispatcher. The two read methods return Flows that
 * emit again whenever their query results change. updateCombos writes each combo and its exercises
 * inside one transaction. deleteAll runs the combo queries' deleteAll and returns its Long result.
 */
package com.syvivio.datasource.local.combos

import app.cash.sqldelight.coroutines.asFlow
import app.cash.sqldelight.coroutines.mapToList
import com.syvivio.Database
import com.syvivio.diagnostics.ReadTrace
import com.syvivio.diagnostics.describeSize
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.withContext

class ComboDao(
    db: Database,
    private val dbDispatcher: CoroutineDispatcher
) {
    private val queries = db.comboTableQueries
    private val routeQueries = db.routeTableQueries

    /**
     * onStart logs once before the first emission. Each later emission times its row-to-entity
     * conversion and logs the team with the list size.
     */
    fun getCombos(teamId: String): Flow<List<ComboEntity>> =
        queries.selectAllCombos(teamId)
            .asFlow()
            .mapToList(dbDispatcher)
            .onStart { ReadTrace.log("dao.combos.start", "team=$teamId") }
            .map { list ->
                ReadTrace.measure("dao.combos", { "team=$teamId ${it.describeSize()}" }) {
                    // Converting inside measure means the trace times the mapping work, not the
                    // query.
                    list.selectToEntity()
                }
            }

    fun getCombo(comboId: String): Flow<ComboEntity?> =
        queries.selectCombo(comboId)
            .asFlow()
            .mapToList(dbDispatcher)
            .map { it.firstOrNull()?.let { entity ->
                ComboEntity(
                    entity.id,
                    entity.name,
                    entity.route_id,
                    entity.team_id,
                    entity.is_system_combo == 1L,
                    entity.sequence,
                    entity.color_index
                )
            } }

    suspend fun updateCombos(combos: Array<ComboEntity>) = withContext(dbDispatcher) {
        // One transaction means a failure partway through leaves no half-written combo.
        queries.transaction {
            combos.forEach { c ->
                routeQueries.deleteRoute(c.id)
                queries.insertOrReplace(
                    c.id, c.name, c.routeId, c.teamId,
                    if (c.isSystemCombo) 1L else 0L,
                    c.sequence, c.colorIndex
                )
                // An empty string is stored as NULL, so a bodyPart of "" is written as null.
                // Booleans are stored as 1L or 0L.
                c.exercises.forEach { ex ->
                    routeQueries.insertRoute(
                        ex.id, c.id,
                        ex.bodyPart.takeIf { it.isNotEmpty() },
                        ex.avoidWord.takeIf { it.isNotEmpty() },
                        ex.content.takeIf { it.isNotEmpty() },
                        ex.instructions.takeIf { it.isNotEmpty() },
                        ex.cues.takeIf { it.isNotEmpty() },
                        ex.section, ex.sequence,
                        ex.avoidGroup.takeIf { it.isNotEmpty() },
                        if (ex.isWarmup) 1L else 0L,
                        if (ex.isCooldown) 1L else 0L,
                        if (ex.isFun) 1L else 0L,
                        if (ex.isOverview) 1L else 0L,
                        ex.customSets,
                        if (ex.reverseLabel) 1L else 0L,
                        ex.weight.takeIf { it.isNotEmpty() },
                        ex.modifierId.takeIf { it.isNotEmpty() },
                        ex.typeId.takeIf { it.isNotEmpty() },
                        if (ex.isIntense) 1L else 0L,
                        if (ex.optional) 1L else 0L,
                        ex.link,
                        ex.customDirection.takeIf { it.isNotEmpty() },
                        if (ex.isPracticeItem) 1L else 0L
                    )
                }
            }
        }
    }

    suspend fun deleteAll(): Long = withContext(dbDispatcher) {
        queries.deleteAll()
    }
}
