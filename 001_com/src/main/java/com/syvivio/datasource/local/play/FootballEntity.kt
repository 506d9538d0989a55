/*
 * Holds a position, an optional color and two optional routes, each kept as step and end-type
 * strings.
 */
package com.syvivio.datasource.local.play

data class FootballEntity(
    val id: String,
    val color: Int?,
    val x: Float,
    val y: Float,
    val routeSteps: String? = null,
    val routeEndType: String? = null,
    val altRouteSteps: String? = null,
    val altRouteEndType: String? = null
)
