package com.syvivio.datasource.local.formations

import app.cash.sqldelight.coroutines.asFlow
import app.cash.sqldelight.coroutines.mapToList
import com.syvivio.Database
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.onStart

class FormationDao(
    db: Database,
    private val dbDispatcher: CoroutineDispatcher,
) {
    internal val queries = db.formationTableQueries

    /**
     * The flow is built on dbDispatcher and re-emits whenever the queried tables change;
     * withContext only covers building it, not later collection.
     */
    suspend fun getFormations(teamId: String) =
        withContext(dbDispatcher) {
            queries
                .selectAllFormationsWithPlayers(teamId)
                .asFlow()
                .mapToList(dbDispatcher)
                .onStart { onStartFormations(teamId) }
                .mapFormations(teamId)
        }

    suspend fun getFormation(formationId: String) =
        withContext(dbDispatcher) {
            queries
                .selectFormationWithPlayers(formationId)
                .asFlow()
                .mapToList(dbDispatcher)
                .mapFormation()
        }

    suspend fun updateFormations(formations: Array<FormationEntity>) {
        withContext(dbDispatcher) {
            formations.forEach { formation ->
                queries.transaction {
                    queries.insert(
                        id = formation.id,
                        team_id = formation.teamId,
                        team_unit = formation.teamUnit,
                        name = formation.name,
                        is_user_formation = formation.isUserFormation,
                        middle_line = formation.middleLine,
                        created_at = formation.createdAt,
                        updated_at = formation.updatedAt,
                        state = formation.state,
                        version = formation.version,
                    )
                    writePlayers(formation)
                }
            }
        }
    }

    suspend fun syncFormations(formations: Array<FormationEntity>) {
        withContext(dbDispatcher) {
            formations.forEach { formation ->
                queries.transaction {
                    val changes =
                        queries.syncInsert(
                            id = formation.id,
                            team_id = formation.teamId,
                            team_unit = formation.teamUnit,
                            name = formation.name,
                            is_user_formation = formation.isUserFormation,
                            middle_line = formation.middleLine,
                            created_at = formation.createdAt,
                            updated_at = formation.updatedAt,
                            state = formation.state,
                            version = formation.version,
                        )
                    // Players are only rewritten when the sync insert actually changed a row
                    if (changes > 0) {
                        writePlayers(formation)
                    }
                }
            }
        }
    }

    // Replaces the stored players of the formation with the entity's current players
    internal suspend fun writePlayers(formation: FormationEntity) {
        // Clearing the old rows first stops players removed from the entity from staying behind;
        // with an empty players list the formation ends up with none.
        queries.deletePlayersFromFormation(formation.id)
        formation.players.forEach { player ->
            queries.insertPlayer(
                id = player.id,
                formation_id = formation.id,
                tag = player.tag,
                color = player.color,
                route_color = player.routeColor?.toInt()?.toLong(),
                x = player.x,
                y = player.y,
                shape = player.shape,
            )
        }
    }

    /**
     * Emits the colour list again whenever the team's formation data changes.
     */
    suspend fun getUsedColors(teamId: String) =
        withContext(dbDispatcher) {
            queries
                .selectAllFormationsColors(teamId)
                .asFlow()
                .mapToList(dbDispatcher)
        }

    suspend fun deleteAll() {
        withContext(dbDispatcher) {
            // Player rows are removed before formation rows, so no player is left pointing at a
            // deleted formation. The two deletes share no transaction.
            queries.deleteAllFormationPlayers()
            queries.deleteAllFormations()
        }
    }
}
