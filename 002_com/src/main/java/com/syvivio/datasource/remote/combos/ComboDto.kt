/*
 * Holds a combo record that kotlinx.serialization decodes from JSON, mapping snake_case keys onto
 * these properties.
 */
package com.syvivio.datasource.remote.combos

import com.syvivio.datasource.remote.formations.FormationPlayerDto
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Only version has a default, 0, used when the key is absent; every other property must be present
 * or decoding fails.
 */
@Serializable
data class ComboDto(
    val id: String,
    @SerialName("team_id") val teamId: String,
    @SerialName("team_unit") val teamUnit: String,
    val name: String,
    @SerialName("middle_line") val middleLine: Float,
    val players: List<FormationPlayerDto>,
    @SerialName("created_at") val createdAt: String,
    @SerialName("updated_at") val updatedAt: String,
    val state: String,
    val version: Int = 0,
)
