/*
 * Serves route rows from the SQLDelight database as flows of RouteEntity that re-emit whenever the
 * queried tables change, and writes routes back. Each read maps rows on dbDispatcher before
 * converting them with toEntity, and writes run inside withContext on the same dispatcher.
 */
package com.syvivio.datasource.local.routes

import app.cash.sqldelight.coroutines.asFlow
import app.cash.sqldelight.coroutines.mapToList
import com.syvivio.Database
import com.syvivio.RouteTableQueries
import com.syvivio.diagnostics.ReadTrace
import com.syvivio.diagnostics.describeSize
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.withContext

class RouteDao(db: Database, private val dbDispatcher: CoroutineDispatcher) {

    private val queries: RouteTableQueries = db.routeTableQueries

    /**
     * The start trace is logged once per new collection, before the first query result arrives.
     */
    fun getRoutes(teamId: String): Flow<List<RouteEntity>> =
        queries.selectAllRouteWithSteps(teamId).asFlow().mapToList(dbDispatcher)
            .onStart { ReadTrace.log("dao.routes.start", "team=$teamId") }
            .map { rows ->
                // Timed conversion; the trace line also reports the size of the converted result
                ReadTrace.measure("dao.routes", { "team=$teamId rows=${rows.size} ${describeSize(it)}" }) { toEntity(rows) }
            }

    /**
     * When no row matches, the flow fails with NoSuchElementException instead of emitting, which
     * ends collection.
     */
    fun getRoute(routeId: String): Flow<RouteEntity> =
        queries.selectRouteWithSteps(routeId).asFlow().mapToList(dbDispatcher)
            .map { rows -> toEntity(rows).firstOrNull() ?: throw NoSuchElementException("route=$routeId") }

    suspend fun updateRoutes(routes: Array<RouteEntity>) {
        withContext(dbDispatcher) {
            // Routes are inserted one call at a time; an empty array does nothing.
            routes.forEach { route -> queries.insertRoute(route) }
        }
    }

    suspend fun deleteAll() {
        withContext(dbDispatcher) { queries.deleteAllRoutes() }
    }
}
