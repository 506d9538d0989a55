/*
 * Serializable record of an id, x/y position, optional color and two optional routes; fields
 * defaulting to null may be absent when decoding.
 */
package com.syvivio.datasource.remote.plays

import com.syvivio.datasource.remote.routes.RouteDto
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class FootballDto(
    val id: String,
    val color: Int? = null,
    val x: Float,
    val y: Float,
    val route: RouteDto? = null,
    @SerialName("alternative_route") val alternativeRoute: RouteDto? = null,
)
