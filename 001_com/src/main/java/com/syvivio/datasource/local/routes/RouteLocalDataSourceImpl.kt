/*
 * Serves routes from the DAO as flows of domain routes, converting rows with toBo on read and
 * toEntity on write.
 */
package com.syvivio.datasource.local.routes

import com.syvivio.data.sources.local.RouteLocalDataSource
import com.syvivio.domain.Route
import com.syvivio.domain.TeamUnit
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

class RouteLocalDataSourceImpl(private val routeDao: RouteDao) : RouteLocalDataSource {
    // A null team unit keeps routes of every unit.
    override suspend fun getRoutes(teamId: String, teamUnit: TeamUnit?): Flow<List<Route>> =
        routeDao.getRoutes(teamId).map { routes ->
            routes.map { it.toBo() }.filter { teamUnit == null || teamUnit == it.teamUnit }
        }

    override suspend fun getRoute(routeId: String): Flow<Route?> =
        routeDao.getRoute(routeId).map { it?.toBo() }

    override suspend fun updateRoute(route: Route) {
        routeDao.updateRoutes(route.toEntity())
    }

    override suspend fun deleteAll() {
        routeDao.deleteAll()
    }
}
