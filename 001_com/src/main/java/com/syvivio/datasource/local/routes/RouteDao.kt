/*
 * Reads routes as flows that re-emit whenever the route queries are notified of changes, and
 * writes or clears routes. Both reads run their query on dbDispatcher through mapToList, then
 * convert the rows with the list mappers, which keep one entity per route id. Writes and deletes
 * switch to dbDispatcher with withContext, so callers can suspend from any thread.
 */
package com.syvivio.datasource.local.routes

import app.cash.sqldelight.coroutines.asFlow
import app.cash.sqldelight.coroutines.mapToList
import com.syvivio.Database
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.withContext

class RouteDao(
    db: Database,
    private val dbDispatcher: CoroutineDispatcher
) {

    private val queries = db.routeTableQueries

    fun getRoutes(teamId: String): Flow<List<RouteEntity>> =
        queries.selectAllRouteWithSteps(teamId)
            .asFlow()
            .mapToList(dbDispatcher)
            .map { it.toEntity() }

    /**
     * Rows are filtered to the requested id again before mapping. When no row matches, the list is
     * empty and firstOrNull emits null.
     */
    fun getRoute(routeId: String): Flow<RouteEntity?> {
        return queries.selectRouteWithSteps(routeId)
            .asFlow()
            .mapToList(dbDispatcher)
            .map { it.filter { it.id == routeId }.selectToEntity().firstOrNull() }
    }

    suspend fun updateRoutes(routes: Array<RouteEntity>): Unit = withContext(dbDispatcher) {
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
                state = route.state
            )
        }
    }

    suspend fun deleteAll() {
        withContext(dbDispatcher) {
            queries.deleteAllRoutes()
        }
    }
}
