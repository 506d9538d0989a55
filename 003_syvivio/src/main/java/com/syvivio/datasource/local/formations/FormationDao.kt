/*
 * Wraps the generated formation queries for one database. Each read returns a Flow that runs its
 * query again when the underlying tables change. Joined rows are turned into FormationEntity
 * values on the supplied dispatcher, and writes and deletes run on that same dispatcher. Reads of
 * all of a team's formations can also be logged and timed through ReadTrace.
 */
package com.syvivio.datasource.local.formations

import app.cash.sqldelight.coroutines.asFlow
import app.cash.sqldelight.coroutines.mapToList
import com.syvivio.Database
import com.syvivio.diagnostics.ReadTrace
import com.syvivio.diagnostics.describeSize
import kotlin.time.measureTimedValue
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.withContext

class FormationDao(db: Database, private val dbDispatcher: CoroutineDispatcher) {
    private val queries = db.formationTableQueries

    /**
     * withContext only covers building the Flow; the query itself runs on collection, through
     * mapToList on dbDispatcher.
     */
    suspend fun getFormations(teamId: String): Flow<List<FormationEntity>> = withContext(dbDispatcher) {
        queries.selectAllFormationsWithPlayers(teamId)
            .asFlow()
            .mapToList(dbDispatcher)
            .onStart { ReadTrace.log("dao.formations.start", "team=$teamId") }
            .map { flows ->
                // Mapping is only timed and traced when read tracing is enabled
                if (!ReadTrace.enabled) flows.toEntity() else {
                    val timed = measureTimedValue { flows.toEntity() }
                    ReadTrace.emit("dao.formations", "team=$teamId rows=${flows.size} ${timed.value.describeSize()}", timed.duration)
                    timed.value
                }
            }
    }

    /**
     * Joined rows are grouped by toEntity; only the first entity is emitted, or null when no row
     * matches the id.
     */
    suspend fun getFormation(formationId: String): Flow<FormationEntity?> = withContext(dbDispatcher) {
        queries.selectFormationWithPlayers(formationId)
            .asFlow()
            .mapToList(dbDispatcher)
            .map { rows -> rows.toEntity().firstOrNull() }
    }

    suspend fun updateFormations(formations: Array<FormationEntity>) {
        withContext(dbDispatcher) {
            // All upserts in the array commit together inside one transaction.
            queries.transaction {
                formations.forEach { formation -> queries.upsertFormation(formation) }
            }
        }
    }

    suspend fun getUsedColors(teamId: String) = withContext(dbDispatcher) {
        queries.selectAllFormationsColors(teamId)
            .asFlow()
            .mapToList(dbDispatcher)
    }

    suspend fun deleteAll() {
        withContext(dbDispatcher) {
            // Formation player rows are deleted first, then the formations themselves.
            queries.deleteAllFormationPlayers()
            queries.deleteAllFormations()
        }
    }
}
