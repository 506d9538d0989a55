/*
 * Turns SQLDelight result rows into RouteEntity values, copying each column into the matching
 * field, with is_template becoming isUserRoute. RouteDao's flows use the two list mappers, which
 * fold repeated route ids into one entity. The RouteTable mapper converts a single row and does no
 * deduplication.
 */
@file:JvmName("RouteDaoKt")

package com.syvivio.datasource.local.routes

import com.syvivio.SelectAllRouteWithSteps
import com.syvivio.SelectRouteWithSteps
import migrations.RouteTable

// Keeps only the first row seen for each route id, in query order.
fun List<SelectAllRouteWithSteps>.toEntity(): List<RouteEntity> {
    // mutableMapOf keeps insertion order, so rows with ids A, B, A yield [A, B], with A built from
    // its first row.
    val routes = mutableMapOf<String, RouteEntity>()

    for (route in this) {
        val id = route.id
        val name = route.name
        val code = route.code
        // The contains check makes a later row with a known id get skipped entirely instead of
        // overwriting the first one.
        if (!routes.contains(id)) routes[id] = RouteEntity(
            id = id,
            teamId = route.team_id,
            teamUnit = route.team_unit,
            name = name,
            code = code,
            steps = route.steps,
            endType = route.end_type,
            isUserRoute = route.is_template,
            createdAt = route.created_at,
            updatedAt = route.updated_at,
            state = route.state
        )
    }

    return routes.values.toList()
}

// Keeps only the first row seen for each route id, in query order.
fun List<SelectRouteWithSteps>.selectToEntity(): List<RouteEntity> {
    val routes = mutableMapOf<String, RouteEntity>()

    for (route in this) {
        val id = route.id
        val name = route.name
        val code = route.code
        if (!routes.contains(id)) routes[id] = RouteEntity(
            id = id,
            teamId = route.team_id,
            teamUnit = route.team_unit,
            name = name,
            code = code,
            steps = route.steps,
            endType = route.end_type,
            isUserRoute = route.is_template,
            createdAt = route.created_at,
            updatedAt = route.updated_at,
            state = route.state
        )
    }

    // An empty input gives an empty list.
    return routes.values.toList()
}

fun RouteTable.toEntity(): RouteEntity {
    return RouteEntity(
        id = id,
        teamId = team_id,
        teamUnit = team_unit,
        name = name,
        code = code,
        steps = steps,
        endType = end_type,
        isUserRoute = is_template,
        createdAt = created_at,
        updatedAt = updated_at,
        state = state
    )
}
