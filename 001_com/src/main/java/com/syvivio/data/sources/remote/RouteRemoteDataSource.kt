/*
 * Declares team-scoped suspend batch calls that update, create, remove or fetch routes, each
 * returning a list of Route in Answer.
 */
package com.syvivio.data.sources.remote

import com.syvivio.domain.Route
import com.syvivio.domain.base.Answer

interface RouteRemoteDataSource {
    suspend fun updateRoute(
        teamId: String,
        routes: List<Route>,
    ): Answer<List<Route>>

    suspend fun createRoute(
        teamId: String,
        routes: List<Route>,
    ): Answer<List<Route>>

    /**
     * Takes route ids rather than Route objects, yet also returns a Route list.
     */
    suspend fun removeRoute(
        teamId: String,
        routesId: List<String>,
    ): Answer<List<Route>>

    suspend fun getRoutes(teamId: String): Answer<List<Route>>
}
