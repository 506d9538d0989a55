/*
 * Local store for a team's routes, with a list Flow that can be narrowed by TeamUnit, a nullable
 * single-route Flow, update and delete-all.
 */
package com.syvivio.data.sources.local

import com.syvivio.domain.Route
import com.syvivio.domain.TeamUnit
import kotlinx.coroutines.flow.Flow

interface RouteLocalDataSource {
    suspend fun getRoutes(teamId: String, teamUnit: TeamUnit? = null): Flow<List<Route>>
    suspend fun getRoute(routeId: String): Flow<Route?>

    suspend fun updateRoute(route: Route)

    suspend fun deleteAll()
}
