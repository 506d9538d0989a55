package com.syvivio.datasource.local.play

import app.cash.sqldelight.coroutines.asFlow
import app.cash.sqldelight.coroutines.mapToList
import com.syvivio.Database
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.withContext

class PlayDao(
    db: Database,
    private val dbDispatcher: CoroutineDispatcher,
) {
    private val queries = db.playTableQueries

    /**
     * Emits again whenever the plays query is notified of a change. Rows are read on dbDispatcher
     * and then mapped to entities.
     */
    fun getPlays(teamId: String): Flow<List<PlayEntity>> =
        queries.selectAllPlays(teamId)
            .asFlow()
            .mapToList(dbDispatcher)
            .map { selectToEntity(it) }

    /**
     * Emits null when no row matches playId. If the mapping yields several entities, only the
     * first is emitted.
     */
    fun getPlay(playId: String): Flow<PlayEntity?> =
        queries.selectPlay(playId)
            .asFlow()
            .mapToList(dbDispatcher)
            .map { list ->
                list.toEntity().firstOrNull()
            }

    suspend fun updatePlays(plays: Array<PlayEntity>) =
        withContext(dbDispatcher) {
            // Each play is written separately, so a failure partway leaves earlier plays in the
            // array already stored. Only the per-player writes below run inside a transaction.
            plays.forEach { play ->
                formationQueries.clearPlayersFromPlay(play.id)

                play.formation.players.forEach { player ->
                    // Stores the player's routes and links the player to the play in one transaction.
                    formationQueries.transaction {
                        player.route?.let { route ->
                            routeQueries.insertOrUpdate(
                                id = route.id,
                                teamId = route.teamId,
                                teamUnit = route.teamUnit,
                                name = route.name,
                                code = route.code,
                                steps = route.steps,
                                endType = route.endType,
                                isUserRoute = route.isUserRoute,
                                createdAt = route.createdAt,
                                updatedAt = route.updatedAt,
                                state = route.state,
                            )
                        }

                        player.alternativeRoute?.let { alternativeRoute ->
                            routeQueries.insertOrUpdate(
                                id = alternativeRoute.id,
                                teamId = alternativeRoute.teamId,
                                teamUnit = alternativeRoute.teamUnit,
                                name = alternativeRoute.name,
                                code = alternativeRoute.code,
                                steps = alternativeRoute.steps,
                                endType = alternativeRoute.endType,
                                isUserRoute = alternativeRoute.isUserRoute,
                                createdAt = alternativeRoute.createdAt,
                                updatedAt = alternativeRoute.updatedAt,
                                state = alternativeRoute.state,
                            )
                        }

                        player.motionRoute?.let { motionRoute ->
                            routeQueries.insertOrUpdate(
                                id = motionRoute.id,
                                teamId = motionRoute.teamId,
                                teamUnit = motionRoute.teamUnit,
                                name = motionRoute.name,
                                code = motionRoute.code,
                                steps = motionRoute.steps,
                                endType = motionRoute.endType,
                                isUserRoute = motionRoute.isUserRoute,
                                createdAt = motionRoute.createdAt,
                                updatedAt = motionRoute.updatedAt,
                                state = motionRoute.state,
                            )
                        }

                        // The link row is inserted after the routes it references, in the same
                        // transaction. A null route leaves a null id rather than skipping the
                        // player.
                        formationQueries.insertPlayerIntoPlay(
                            id = player.id,
                            playId = play.id,
                            routeId = player.route?.id,
                            alternativeRouteId = player.alternativeRoute?.id,
                            motionRouteId = player.motionRoute?.id,
                        )
                    }
                }

                // The play row is written after its players and before its categories, footballs,
                // lines and shapes, and it references the formation and opposing formation only by
                // id.
                queries.insert(
                    play.id,
                    play.teamId,
                    play.teamUnit,
                    play.name,
                    play.code,
                    play.formation.id,
                    play.opposingFormation?.id,
                    play.snapYard,
                    play.createdAt,
                    play.updatedAt,
                    play.state,
                    play.notesJson,
                    play.description,
                )

                // Categories, footballs, lines and shapes are each cleared and then rebuilt from
                // the entity, so an empty list leaves the play with none stored.
                queries.clearCategories(play.id)
                play.categories.forEach { category ->
                    queries.insertCategory(category.id, play.id)
                }

                queries.clearFootballs(play.id)
                play.footballs.forEach { football ->
                    queries.insertFootball(
                        id = football.id,
                        playId = play.id,
                        color = football.color?.toLong(),
                        x = football.x,
                        y = football.y,
                        routeSteps = football.routeSteps,
                        routeEndType = football.routeEndType,
                        altRouteSteps = football.altRouteSteps,
                        altRouteEndType = football.altRouteEndType,
                    )
                }

                queries.clearLines(play.id)
                play.lines.forEach { line ->
                    queries.insertLine(
                        id = line.id,
                        playId = play.id,
                        color = line.color,
                        points = line.points.pointsToString(),
                    )
                }

                queries.clearShapes(play.id)
                play.shapes.forEach { shape ->
                    queries.insertShape(
                        id = shape.id,
                        playId = play.id,
                        type = shape.type,
                        color = shape.color,
                        pointX = shape.pointX?.toDouble(),
                        pointY = shape.pointY?.toDouble(),
                        radius = shape.radius?.toDouble(),
                        width = shape.width?.toDouble(),
                        height = shape.height?.toDouble(),
                    )
                }
            }
        }

    suspend fun deleteAll() = withContext(dbDispatcher) { queries.deleteAll() }

    /**
     * These are read from db during construction, so they are set before any method that uses them
     * can run.
     */
    private val formationQueries = db.formationTableQueries
    private val routeQueries = db.routeTableQueries
}
