/*
 * Reads plays, with their players, opposing players, footballs, lines, shapes and categories, from
 * a SQLDelight database and writes them back. Each read builds seven queries keyed by one team or
 * play id and passes them to snapshot, which re-emits the assembled result after a change to any
 * of them. Writes run on dbDispatcher. updatePlays writes each play's player links and routes,
 * then the play row, then the child tables. syncPlays writes the play row first and writes the
 * rest only when syncInsert reports a written row. Each child kind is cleared and reinserted.
 */
package com.syvivio.datasource.local.play

import app.cash.sqldelight.Query
import app.cash.sqldelight.async.coroutines.awaitAsList
import com.syvivio.Database
import com.syvivio.datasource.local.routes.RouteEntity
import kotlin.time.Duration
import kotlin.time.Duration.Companion.milliseconds
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.withContext

/**
 * dbDispatcher is the context every write and deleteAll switches to, so callers may call them from
 * any dispatcher.
 */
class PlayDao(
    db: Database,
    internal val dbDispatcher: CoroutineDispatcher,
) {
    internal val queries = db.playTableQueries

    /**
     * Emits again whenever a table behind one of the play queries is notified of a change. Each
     * emission is one read of the plays and their children inside a transaction, assembled into
     * entities.
     */
    fun getPlays(teamId: String): Flow<List<PlayEntity>> {
        // The seven queries are created once per call, and the same instances are both the change
        // triggers and the sources read on each emission.
        val plays = queries.selectAllPlays(teamId, ::PlayRow)
        val players = queries.selectPlayersForTeam(teamId, ::PlayerRow)
        val opposingPlayers = queries.selectOpposingPlayersForTeam(teamId, ::OpposingPlayerRow)
        val footballs = queries.selectFootballsForTeam(teamId, ::FootballRow)
        val lines = queries.selectLinesForTeam(teamId, ::LineRow)
        val shapes = queries.selectShapesForTeam(teamId, ::ShapeRow)
        val categories = queries.selectCategoriesForTeam(teamId, ::CategoryRow)
        return snapshot(
            "dao.plays", "team=$teamId",
            plays, players, opposingPlayers, footballs, lines, shapes, categories,
        ) {
            // The rows are read one list at a time and then grouped by assemblePlays, so one
            // emission is one consistent set of lists for the team.
            assemblePlays(
                plays.awaitAsList(), players.awaitAsList(), opposingPlayers.awaitAsList(),
                footballs.awaitAsList(), lines.awaitAsList(), shapes.awaitAsList(),
                categories.awaitAsList(),
            )
        }
    }

    fun getPlay(playId: String): Flow<PlayEntity?> {
        val plays = queries.selectPlay(playId, ::PlayRow)
        val players = queries.selectPlayersForPlay(playId, ::PlayerRow)
        val opposingPlayers = queries.selectOpposingPlayersForPlay(playId, ::OpposingPlayerRow)
        val footballs = queries.selectFootballsForPlay(playId, ::FootballRow)
        val lines = queries.selectLinesForPlay(playId, ::LineRow)
        val shapes = queries.selectShapesForPlay(playId, ::ShapeRow)
        val categories = queries.selectCategoriesForPlay(playId, ::CategoryRow)
        return snapshot(
            "dao.play", "play=$playId",
            plays, players, opposingPlayers, footballs, lines, shapes, categories,
        ) {
            // assemblePlays returns a list, and the one-play queries make it hold at most the
            // matching play; when no row has this id, plays is empty and the flow emits null
            // instead of failing.
            assemblePlays(
                plays.awaitAsList(), players.awaitAsList(), opposingPlayers.awaitAsList(),
                footballs.awaitAsList(), lines.awaitAsList(), shapes.awaitAsList(),
                categories.awaitAsList(),
            ).firstOrNull()
        }
    }

    // The read runs again after a change to any trigger query; see SnapshotFlowBuilder.
    @Suppress("UNCHECKED_CAST")
    private fun <T> snapshot(
        stage: String,
        subject: String,
        vararg triggers: Query<*>,
        read: suspend () -> T,
    ): Flow<T> = flow<Any?>(SnapshotFlowBuilder(stage, arrayOf(*triggers), subject, this, read)) as Flow<T>

    /**
     * The call returns once every play is written; with no plays given it only switches dispatcher
     * and writes nothing.
     */
    suspend fun updatePlays(vararg plays: PlayEntity) =
        withContext(dbDispatcher) {
            plays.forEach { play ->
                writePlayers(play) { route -> writeRoute(route) }

                // This row is written after writePlayers, so its players and routes are already
                // stored when the play row itself is written.
                queries.insert(
                    play.id,
                    play.teamId,
                    play.teamUnit,
                    play.name,
                    play.code,
                    play.formation.id,
                    play.opposingFormation?.id,
                    play.snapYard.toLong(),
                    play.createdAt,
                    play.updatedAt,
                    play.state,
                    play.notesJson,
                    play.description,
                    play.version.toLong(),
                )

                // The children go last and are replaced wholesale, so a play whose list is empty
                // ends up with no rows of that kind.
                writeChildren(play)
            }
        }

    /**
     * Like updatePlays, but each play goes through syncInsert in its own transaction. A result of
     * 0 means a newer local play was kept, so its players, routes and children are left untouched.
     */
    suspend fun syncPlays(vararg plays: PlayEntity) =
        withContext(dbDispatcher) {
            plays.forEach { play ->
                queries.transaction {
                    // The play row is written first here, unlike in updatePlays, because its
                    // result decides whether the rest is written.
                    val wrote = queries.syncInsert(
                        play.id,
                        play.teamId,
                        play.teamUnit,
                        play.name,
                        play.code,
                        play.formation.id,
                        play.opposingFormation?.id,
                        play.snapYard.toLong(),
                        play.createdAt,
                        play.updatedAt,
                        play.state,
                        play.notesJson,
                        play.description,
                        play.version.toLong(),
                    )
                    if (wrote > 0) {
                        // syncRoute is passed instead of writeRoute, so routes arriving with a
                        // play also keep a newer local version.
                        writePlayers(play) { route -> syncRoute(route) }
                        writeChildren(play)
                    }
                }
            }
        }

    /**
     * writeRoute is a parameter so that updatePlays and syncPlays share the link logic and differ
     * only in how each route is stored.
     */
    private suspend fun writePlayers(play: PlayEntity, writeRoute: suspend (RouteEntity) -> Unit) {
        // Every existing player link of the play is removed first, so a player dropped from the
        // formation leaves no stale link behind.
        formationQueries.clearPlayersFromPlay(play.id)

        play.formation.players.forEach { player ->
            // Stores the player's routes and links the player to the play in one transaction.
            formationQueries.transaction {
                // Only the routes a player has are written; a player with a route and a motion
                // route but no alternative causes two route writes and gets a null
                // alternative_route_id below.
                listOfNotNull(player.route, player.alternativeRoute, player.motionRoute)
                    .forEach { writeRoute(it) }

                // The route ids stored here are the ids of the routes written just above, and the
                // ids are null where a route is absent.
                formationQueries.insertPlayerIntoPlay(
                    player_id = player.id,
                    play_id = play.id,
                    route_id = player.route?.id,
                    alternative_route_id = player.alternativeRoute?.id,
                    motion_route_id = player.motionRoute?.id,
                )
            }
        }
    }

    private suspend fun writeRoute(route: RouteEntity) {
        // Every field is passed on as it is, except version, which is widened to Long for the
        // column.
        routeQueries.insertOrUpdate(
            id = route.id,
            team_id = route.teamId,
            team_unit = route.teamUnit,
            name = route.name,
            code = route.code,
            steps = route.steps,
            end_type = route.endType,
            is_template = route.isUserRoute,
            created_at = route.createdAt,
            updated_at = route.updatedAt,
            state = route.state,
            version = route.version.toLong(),
        )
    }

    // Used on sync, so a route already present locally in a newer version keeps its local values.
    private suspend fun syncRoute(route: RouteEntity) {
        routeQueries.syncInsert(
            id = route.id,
            team_id = route.teamId,
            team_unit = route.teamUnit,
            name = route.name,
            code = route.code,
            steps = route.steps,
            end_type = route.endType,
            is_template = route.isUserRoute,
            created_at = route.createdAt,
            updated_at = route.updatedAt,
            state = route.state,
            version = route.version.toLong(),
        )
    }

    private suspend fun writeChildren(play: PlayEntity) {
        // Categories are stored only as links from the play id to each category id; the category
        // rows themselves are not written here.
        queries.clearCategories(play.id)
        play.categories.forEach { category ->
            queries.insertCategory(category.id, play.id)
        }

        queries.clearFootballs(play.id)
        // color is nullable and stays null when unset; the coordinates are widened to Double for
        // the columns.
        play.footballs.forEach { football ->
            queries.insertFootball(
                id = football.id,
                play_id = play.id,
                color = football.color?.toLong(),
                x = football.x.toDouble(),
                y = football.y.toDouble(),
                route_steps = football.routeSteps,
                route_end_type = football.routeEndType,
                alt_route_steps = football.altRouteSteps,
                alt_route_end_type = football.altRouteEndType,
            )
        }

        queries.clearLines(play.id)
        // A line's points are stored in one positions column as the string pointsToString builds.
        play.lines.forEach { line ->
            queries.insertLine(
                id = line.id,
                play_id = play.id,
                color = line.color.toLong(),
                positions = line.points.pointsToString(),
            )
        }

        queries.clearShapes(play.id)
        // Only type and color are always set; the point, radius and size fields stay null when the
        // shape lacks them.
        play.shapes.forEach { shape ->
            queries.insertShape(
                id = shape.id,
                play_id = play.id,
                type = shape.type,
                color = shape.color.toLong(),
                point_X = shape.pointX?.toDouble(),
                point_Y = shape.pointY?.toDouble(),
                radius = shape.radius?.toDouble(),
                width = shape.width?.toDouble(),
                height = shape.height?.toDouble(),
            )
        }
    }

    /**
     * Runs on dbDispatcher like the other writes; the rows it removes are decided by the deleteAll
     * query of the play table.
     */
    suspend fun deleteAll() = withContext(dbDispatcher) { queries.deleteAll() }

    /**
     * The formation and route queries are declared after the methods, but they are initialised at
     * construction, before any method can run.
     */
    private val formationQueries = db.formationTableQueries
    private val routeQueries = db.routeTableQueries

    companion object {
        // A burst of changes inside this window after the first signal costs a single read.
        internal val BURST_WINDOW: Duration = 100.milliseconds
    }
}
