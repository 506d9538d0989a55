/*
 * Remote access to a team's routes through singular-named methods that each take a list: fetch,
 * create, update and remove by id.
 */
package com.syvivio.data.sources.remote

import com.syvivio.domain.Route
import com.syvivio.domain.base.Answer
import com.syvivio.domain.base.OverwriteClaim

interface RouteRemoteDataSource {
    suspend fun getRoutes(teamId: String): Answer<List<Route>>

    /**
     * Undelete and overwriteClaim are opt-in, defaulting to false and null.
     */
    suspend fun updateRoute(
        teamId: String,
        routes : List<Route>,
        undelete: Boolean = false,
        overwriteClaim: OverwriteClaim? = null,
    ): Answer<List<Route>>

    suspend fun createRoute(teamId : String, routes : List<Route>): Answer<List<Route>>

    suspend fun removeRoute(
        teamId: String,
        routesId: List<String>,
        baseVersion: Int? = null,
    ): Answer<List<Route>>
}
