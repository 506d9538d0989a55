/*
 * Serializable record of one player in a formation, holding position, colour, shape, an optional
 * tag and up to three optional routes.
 */
package com.syvivio.datasource.remote.formations

import com.syvivio.datasource.remote.routes.RouteDto
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Under default serializer settings, fields with a null default may be missing from the input, but
 * the tag key must be present even when its value is null.
 */
@Serializable
data class FormationPlayerDto(
    val id: String,
    val tag: String?,
    val color: Int,
    @SerialName("route_color") val routeColor: Int? = null,
    val x: Float,
    val y: Float,
    val shape: String,
    val route: RouteDto? = null,
    @SerialName("alternative_route") val alternativeRoute: RouteDto? = null,
    @SerialName("motion_route") val motionRoute: RouteDto? = null,
)
