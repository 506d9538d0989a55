/*
 * Declares the local store for team routes, observed as flows by team, optional unit, or route id.
 */
package com.syvivio.data.sources.local

import com.syvivio.domain.Route
import com.syvivio.domain.TeamUnit
import kotlinx.coroutines.flow.Flow

interface RouteLocalDataSource {
    suspend fun getRoutes(teamId: String, teamUnit: TeamUnit? = null): Flow<List<Route>>
    suspend fun getRoute(routeId: String): Flow<Route?>
    suspend fun updateRoute(route: Route)
    /**
     * Sync defaults to a plain update unless overridden.
     */
    suspend fun syncRoute(route: Route) = updateRoute(route)
    suspend fun deleteAll()
}
