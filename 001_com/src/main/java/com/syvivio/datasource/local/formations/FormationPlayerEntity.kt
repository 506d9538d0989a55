/*
 * Holds a formation player's position, colors and shape, plus an optional tag and three routes
 * that default to null.
 */
package com.syvivio.datasource.local.formations

import com.syvivio.datasource.local.routes.RouteEntity

data class FormationPlayerEntity(
    val id: String,
    val tag: String?,
    val color: Int,
    val routeColor: Int?,
    val x: Float,
    val y: Float,
    val shape: String,
    val route: RouteEntity? = null,
    val alternativeRoute: RouteEntity? = null,
    val motionRoute: RouteEntity? = null,
)
