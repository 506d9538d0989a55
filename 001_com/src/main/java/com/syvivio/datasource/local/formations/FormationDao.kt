/*
 * Reads and writes formations and their players through SQLDelight queries, running all database
 * work on the injected dispatcher. Reads return Flows that query again when the underlying tables
 * change and convert rows to entities. Writes store each formation and replace its whole player
 * list in one transaction.
 */
package com.syvivio.datasource.local.formations

import app.cash.sqldelight.coroutines.asFlow
import app.cash.sqldelight.coroutines.mapToList
import com.syvivio.Database
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.withContext

class FormationDao(
    db: Database,
    private val dbDispatcher: CoroutineDispatcher
) {
    private val queries = db.formationTableQueries

    /**
     * The query is run again and its result list built on dbDispatcher through mapToList, while
     * the conversion to entities runs in the collector's context.
     */
    suspend fun getFormations(teamId: String): Flow<List<FormationEntity>> = withContext(dbDispatcher) {
        queries.selectAllFormationsWithPlayers(teamId).asFlow().mapToList(dbDispatcher).map {
            it.toEntity()
        }
    }

    suspend fun getFormation(formationId: String): Flow<FormationEntity?> = withContext(dbDispatcher) {
        queries.selectFormationWithPlayers(formationId).asFlow().mapToList(dbDispatcher).map {
            // Emits null when the converted list is empty, such as when no formation has this id.
            it.selectToEntity().firstOrNull()
        }
    }

    suspend fun updateFormations(formations: Array<FormationEntity>) = withContext(dbDispatcher) {
        // Each formation gets its own transaction, so a failure rolls back only that formation and
        // leaves earlier ones committed.
        formations.forEach { formation ->
            queries.transaction {
                queries.insert(
                    id = formation.id,
                    teamId = formation.teamId,
                    teamUnit = formation.teamUnit,
                    name = formation.name,
                    isUserFormation = formation.isUserFormation,
                    middleLine = formation.middleLine,
                    createdAt  = formation.createdAt,
                    updatedAt = formation.updatedAt,
                    state = formation.state
                )
                // Clearing the old players first makes the stored set match formation.players
                // exactly, so an empty list leaves the formation with no players.
                queries.deletePlayersFromFormation(formationId = formation.id)
                formation.players.forEach { player ->
                    queries.insertPlayer(
                        id = player.id,
                        formationId = formation.id,
                        tag = player.tag,
                        color = player.color,
                        routeColor = player.routeColor?.toLong(),
                        x = player.x,
                        y = player.y,
                        shape = player.shape
                    )
                }
            }
        }
    }

    suspend fun getUsedColors(teamId: String): Flow<List<Long>> = withContext(dbDispatcher) {
        queries.selectAllFormationsColors(teamId).asFlow().mapToList(dbDispatcher)
    }

    suspend fun deleteAll() {
        withContext(dbDispatcher) {
            // Player rows are cleared before the formation rows they belong to.
            queries.deleteAllFormationPlayers()
            queries.deleteAllFormations()
        }
    }

}
