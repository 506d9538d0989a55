/*
 * Carries out route create, read, update and delete calls against RouteApi for one team. Each
 * method converts domain routes to DTOs where it sends them, calls the matching RouteApi method,
 * and maps the returned DTO list back to domain routes. Every call runs inside wrapApiCall with
 * the injected dispatcher and session manager, and that wrapper produces the Answer result.
 */
package com.syvivio.datasource.remote.routes

import com.syvivio.data.sources.remote.RouteRemoteDataSource
import com.syvivio.datasource.remote.base.wrapApiCall
import com.syvivio.domain.Route
import com.syvivio.domain.base.Answer
import com.syvivio.domain.base.OverwriteClaim
import com.syvivio.domain.base.SessionManager

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

class RouteRemoteDataSourceImpl(
    private val routeApi: RouteApi,
    private val sessionManager: SessionManager,
    private val dispatcher: CoroutineDispatcher = Dispatchers.Default,
) : RouteRemoteDataSource {

    override suspend fun updateRoute(
        teamId: String,
        routes: List<Route>,
        undelete: Boolean,
        overwriteClaim: OverwriteClaim?,
    ): Answer<List<Route>> {
        return wrapApiCall(dispatcher, sessionManager) {
            // undelete and overwriteClaim go to putRoute as given, and overwriteClaim may be null.
            routeApi.putRoute(teamId, routes.map { it.toDto() }, undelete, overwriteClaim).map {
                it.toBo()
            }
        }
    }

    override suspend fun createRoute(
        teamId: String,
        routes: List<Route>,
    ): Answer<List<Route>> {
        return wrapApiCall(dispatcher, sessionManager) {
            routeApi.postRoute(teamId, routes.map { it.toDto() }).map { it.toBo() }
        }
    }

    override suspend fun removeRoute(
        teamId: String,
        routesId: List<String>,
        baseVersion: Int?,
    ): Answer<List<Route>> {
        return wrapApiCall(dispatcher, sessionManager) {
            // Routes are deleted by id only, and the nullable baseVersion is passed through as
            // given.
            routeApi.deleteRoute(teamId, routesId, baseVersion).map { it.toBo() }
        }
    }

    override suspend fun getRoutes(teamId: String): Answer<List<Route>> {
        return wrapApiCall(dispatcher, sessionManager) { routeApi.getRoutes(teamId).map { it.toBo() } }
    }
}
