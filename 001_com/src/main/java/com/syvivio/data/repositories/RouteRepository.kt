/*
 * Routes are read only from the local data source, while every change goes to the remote one. When
 * a remote call succeeds, the routes it returns are written into local storage. Because reads are
 * flows, anyone already collecting getRoutes or getRoute sees those writes. If the remote call
 * fails, local storage is left as it was and the failure is returned unchanged.
 */
package com.syvivio.data.repositories

import com.syvivio.data.sources.local.RouteLocalDataSource
import com.syvivio.data.sources.remote.RouteRemoteDataSource
import com.syvivio.domain.Route
import com.syvivio.domain.TeamUnit
import com.syvivio.domain.base.Answer
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

class RouteRepository(private val local: RouteLocalDataSource, private val remote:RouteRemoteDataSource) {

    suspend fun getRoutes(
        teamId: String,
        teamUnit: TeamUnit
    ): Flow<List<Route>> {
        return local.getRoutes(teamId, teamUnit)
    }

    suspend fun getRoute(routeId: String): Flow<Answer<Route>> {
        // Each emission is mapped on its own, so while the route is absent the flow yields
        // Answer.Error with code 404. A later emission that carries the route yields Success.
        return local.getRoute(routeId).map { route ->
            if (route == null) return@map Answer.Error(404, "Route not found")
            return@map Answer.Success(route)
        }
    }

    suspend fun createRoute(teamId: String, routes: List<Route>): Answer<List<Route>> {
        // also returns the remote answer unchanged, and local writes happen only when it is
        // Success, with one updateRoute per returned route.
        return remote.createRoute(teamId, routes).also { response ->
            if (response is Answer.Success) {
                response.data.forEach {
                    local.updateRoute(it)
                }
            }
        }
    }

    suspend fun updateRoute(teamId: String, routes: List<Route>): Answer<List<Route>> {
        return remote.updateRoute(teamId, routes).also { response ->
            if (response is Answer.Success) {
                response.data.forEach {
                    local.updateRoute(it)
                }
            }
        }
    }

    suspend fun removeRoutes(teamId: String, routesId: List<String>): Answer<List<Route>> {
        return remote.removeRoute(teamId, routesId).also { response ->
            if (response is Answer.Success) {
                response.data.forEach {
                    local.updateRoute(it)
                }
            }
        }
    }

}
