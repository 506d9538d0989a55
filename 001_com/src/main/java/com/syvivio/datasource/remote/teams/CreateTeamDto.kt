/*
 * Carries a new team's name, football type and three include flags as a serializable value, with
 * snake_case names for four fields.
 */
package com.syvivio.datasource.remote.teams

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * No property has a default, so decoding fails when any of the five fields is missing.
 */
@Serializable
data class CreateTeamDto(
    val name: String,
    @SerialName("football_type") val footballType: String,
    @SerialName("include_routes") val includeRoutes: Boolean,
    @SerialName("include_formations") val includeFormations: Boolean,
    @SerialName("include_plays") val includePlays: Boolean,
)
