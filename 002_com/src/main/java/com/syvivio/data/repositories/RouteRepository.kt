/*
 * Serves route reads from the local data source and sends route writes to the remote source first.
 * Each write copies the routes in a successful remote answer into local storage with updateRoute,
 * so the local flows then emit them; a failed answer is returned untouched and local data stays as
 * it was.
 */
package com.syvivio.data.repositories

import com.syvivio.data.sources.local.RouteLocalDataSource
import com.syvivio.data.sources.remote.RouteRemoteDataSource
import com.syvivio.domain.Route
import com.syvivio.domain.TeamUnit
import com.syvivio.domain.base.Answer
import com.syvivio.domain.base.OverwriteClaim
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

class RouteRepository(
    private val local: RouteLocalDataSource,
    private val remote: RouteRemoteDataSource,
) {
    suspend fun getRoutes(teamId: String, teamUnit: TeamUnit): Flow<List<Route>> {
        return local.getRoutes(teamId, teamUnit)
    }

    suspend fun getRoute(routeId: String): Flow<Answer<Route>> {
        val source = local.getRoute(routeId)
        // Each emission of the local flow becomes an Answer: null gives Error 404, and any route
        // gives Success.
        return source.map { route ->
            if (route == null) return@map Answer.Error(404, "Route not found")
            return@map Answer.Success(route)
        }
    }

    suspend fun createRoute(teamId: String, routes: List<Route>): Answer<List<Route>> {
        return remote.createRoute(teamId, routes).also { answer ->
            if (answer !is Answer.Success) return answer
            answer.data.forEach { local.updateRoute(it) }
        }
    }

    suspend fun updateRoute(
        teamId: String,
        routes: List<Route>,
        undelete: Boolean = false,
        overwriteClaim: OverwriteClaim? = null,
    ): Answer<List<Route>> {
        return remote.updateRoute(teamId, routes, undelete, overwriteClaim)
            .also { answer ->
                if (answer !is Answer.Success) return answer
                answer.data.forEach { local.updateRoute(it) }
            }
    }

    suspend fun removeRoutes(
        teamId: String,
        routesId: List<String>,
        baseVersion: Int? = null,
    ): Answer<List<Route>> {
        return remote.removeRoute(teamId, routesId, baseVersion)
            .also { answer ->
                if (answer !is Answer.Success) return answer
                // Routes returned for a removal are also stored with updateRoute, in the form the
                // server sent.
                answer.data.forEach { local.updateRoute(it) }
            }
    }

    /** Stores each of the given server [copies] in the local data source. */
    suspend fun loadServerVersions(copies: List<Route>) {
        copies.forEach { local.updateRoute(it) }
    }
}
