/*
 * Maps a route's serialized JSON form, including its ordered list of step objects, onto a Kotlin
 * class, with SerialName tying snake_case keys to camelCase properties.
 */
package com.syvivio.datasource.remote.routes

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * When decoding, a missing "code" key becomes null and a missing "version" key becomes 0, while
 * every other property must be present in the input.
 */
@Serializable
data class RouteDto(
    val id: String,
    @SerialName("team_id") val teamId: String,
    @SerialName("team_unit") val teamUnit: String,
    val name: String,
    val code: String? = null,
    val steps: List<RouteStepDto>,
    @SerialName("is_user_route") val isUserRoute: Boolean,
    @SerialName("end_type") val endType: String,
    @SerialName("created_at") val createdAt: String,
    @SerialName("updated_at") val updatedAt: String,
    val state: String,
    val version: Int = 0,
)
