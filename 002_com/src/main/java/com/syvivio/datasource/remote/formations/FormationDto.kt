/*
 * Holds one formation in its serialized form, with snake_case JSON keys mapped to properties
 * through kotlinx.serialization.
 */
package com.syvivio.datasource.remote.formations

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Only version has a default, so input without it decodes as 0; a missing key for any other
 * property makes decoding fail.
 */
@Serializable
data class FormationDto(
    val id: String,
    @SerialName("team_id") val teamId: String,
    @SerialName("team_unit") val teamUnit: String,
    val name: String,
    @SerialName("is_user_formation") val isUserFormation: Boolean,
    @SerialName("middle_line") val middleLine: Float,
    val players: List<FormationPlayerDto>,
    @SerialName("created_at") val createdAt: String,
    @SerialName("updated_at") val updatedAt: String,
    val state: String,
    val version: Int = 0,
)
