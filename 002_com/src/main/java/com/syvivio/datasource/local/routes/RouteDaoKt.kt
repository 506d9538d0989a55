/*
 * Turns generated query rows and table rows into RouteEntity values, copying each column to its
 * field and narrowing version from Long to Int. Both list converters key rows by route id in a
 * map, so a result with several rows per route yields one entity per route. RouteDao applies them
 * to every emission of its query flows.
 */
@file:JvmName("RouteDaoKt")

package com.syvivio.datasource.local.routes

import com.syvivio.SelectAllRouteWithSteps
import com.syvivio.SelectRouteWithSteps
import migrations.RouteTable

fun List<SelectRouteWithSteps>.selectToEntity(): List<RouteEntity> {
    // suspend 함수가 아니므로 컨텍스트 전환(withContext)은 불필요하며,
    // 순수한 데이터 변환 로직만 수행합니다.
    val routesMap = mutableMapOf<String, RouteEntity>()
    this.forEach { result ->
        val routeId = result.id
        // getOrPut builds an entity only from the first row seen for an id, and later rows with
        // that id are ignored. For example, rows A1, A2, B give entities built from A1 and B.
        routesMap.getOrPut(routeId) {
            RouteEntity(
                id = routeId,
                teamId = result.team_id,
                teamUnit = result.team_unit,
                name = result.name,
                code = result.code,
                steps = result.steps,
                endType = result.end_type,
                isUserRoute = result.is_template,
                createdAt = result.created_at,
                updatedAt = result.updated_at,
                state = result.state,
                version = result.version.toInt()
            )
        }
    }
    // mutableMapOf keeps insertion order, so the list follows the order in which each id first
    // appears; empty input gives an empty list.
    return routesMap.values.toList()

}

/**
 * Uses the same grouping by id as selectToEntity, applied to the rows of the query used by
 * RouteDao.getRoutes.
 */
fun List<SelectAllRouteWithSteps>.toEntity(): List<RouteEntity> {
    // suspend 함수가 아니므로 컨텍스트 전환(withContext)은 불필요하며,
    // 순수한 데이터 변환 로직만 수행합니다.
    val routesMap = mutableMapOf<String, RouteEntity>()
    this.forEach { result ->
        val routeId = result.id
        routesMap.getOrPut(routeId) {
            RouteEntity(
                id = routeId,
                teamId = result.team_id,
                teamUnit = result.team_unit,
                name = result.name,
                code = result.code,
                steps = result.steps,
                endType = result.end_type,
                isUserRoute = result.is_template,
                createdAt = result.created_at,
                updatedAt = result.updated_at,
                state = result.state,
                version = result.version.toInt()
            )
        }

    }
    return routesMap.values.toList()

}

/**
 * Maps one table row with no grouping; toInt keeps only the low 32 bits, so a version above
 * Int.MAX_VALUE comes out changed.
 */
fun RouteTable.toEntity(): RouteEntity {
    return RouteEntity(
        id = this.id,
        teamId = this.team_id,
        teamUnit = this.team_unit,
        name = this.name,
        code = this.code,
        steps = this.steps,
        endType = this.end_type,
        isUserRoute = this.is_template,
        createdAt = this.created_at,
        updatedAt = this.updated_at,
        state = this.state,
        version = this.version.toInt()
    )
}
