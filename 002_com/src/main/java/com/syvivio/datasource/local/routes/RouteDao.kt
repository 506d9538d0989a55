/*
 * Reads and writes route rows through the generated routeTableQueries, running all database work
 * on the dispatcher given at construction. Reads return SQLDelight Flows that re-run the query on
 * change notifications, and each row list they emit is collapsed into RouteEntity values by the
 * RouteDaoKt converters. Writes pass each entity's fields to a query, one entity at a time.
 */
package com.syvivio.datasource.local.routes

import app.cash.sqldelight.coroutines.asFlow
import app.cash.sqldelight.coroutines.mapToList
import com.syvivio.Database
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onStart

class RouteDao(db: Database, private val dbDispatcher: CoroutineDispatcher) {
    private val queries = db.routeTableQueries


    /**
     * Emits the team's routes with one entry per route id; mapToList runs the query on
     * dbDispatcher, and toEntity folds rows that share an id.
     */
    fun getRoutes(teamId: String): Flow<List<RouteEntity>> {
        val query =
            queries.selectAllRouteWithSteps(teamId).asFlow() // Flow<Query<SelectAllRouteWithSteps>>
        return query
            .mapToList(dbDispatcher) // List<SelectAllRouteWithSteps>
            .onStart { }

            .map { entityList ->
                entityList.toEntity() // List<RouteEntity>
            }
    }


    /**
     * Emits null when the query yields no rows; when several rows come back, selectToEntity groups
     * them by id and the first route is kept.
     */
    fun getRoute(routeId: String): Flow<RouteEntity?> {
        return queries.selectRouteWithSteps(routeId)
            .asFlow()
            .mapToList(dbDispatcher)
            .map { entityList ->
                entityList.selectToEntity().firstOrNull()
            }
    }

    /**
     * Calls insertOrUpdate once per route in argument order on dbDispatcher; an empty argument
     * list runs no query.
     */
    suspend fun updateRoutes(vararg routes: RouteEntity) = withContext(dbDispatcher) {
        routes.forEach { route ->
            queries.insertOrUpdate(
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
                version = route.version.toLong() // RouteEntity의 version은 Int이므로 Long으로 변환
            )
        }
    }

    /**
     * Uses the same field mapping as updateRoutes, but sends the values to syncInsert instead.
     */
    suspend fun syncRoutes(vararg routes: RouteEntity) {
        withContext(dbDispatcher) {
            routes.forEach { route ->
                queries.syncInsert(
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
                    version = route.version.toLong()
                )
            }
        }
    }

    /**
     * Runs deleteAllRoutes on dbDispatcher.
     */
    suspend fun deleteAll() {
        withContext(dbDispatcher) {
            queries.deleteAllRoutes()
        }
    }

}
