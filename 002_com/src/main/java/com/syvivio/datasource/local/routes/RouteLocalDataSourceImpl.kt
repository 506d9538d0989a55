package com.syvivio.datasource.local.routes

import com.syvivio.data.sources.local.RouteLocalDataSource
import com.syvivio.domain.Route
import com.syvivio.domain.TeamUnit
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

class RouteLocalDataSourceImpl(
    private val routeDao: RouteDao,
) : RouteLocalDataSource {
    override suspend fun getRoutes(teamId: String, teamUnit: TeamUnit?): Flow<List<Route>> {
        // The DAO query is by team only, so the unit filter runs in memory on every emission;
        // routes of other units are still loaded. A null unit keeps every route of the team.
        return routeDao.getRoutes(teamId).map {
            it.filter { entity ->
                teamUnit == null || entity.teamUnit == teamUnit.name
            }.map { entity -> entity.toBo() }
        }
    }

    /**
     * Emits null while no row has this id.
     */
    override suspend fun getRoute(routeId: String): Flow<Route?> =
        routeDao.getRoute(routeId).map { it?.toBo() }

    override suspend fun updateRoute(route: Route) {
        routeDao.updateRoutes(route.toEntity())
    }

    override suspend fun syncRoute(route: Route) {
        routeDao.syncRoutes(route.toEntity())
    }

    override suspend fun deleteAll() {
        routeDao.deleteAll()
    }
}
