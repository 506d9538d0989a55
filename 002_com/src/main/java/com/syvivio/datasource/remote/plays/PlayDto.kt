/*
 * Holds one play as decoded from or encoded to JSON by kotlinx.serialization, nesting category,
 * formation, football, line, shape and note objects, with snake_case keys mapped to camelCase
 * properties.
 */
package com.syvivio.datasource.remote.plays

import com.syvivio.datasource.remote.categories.CategoryDto
import com.syvivio.datasource.remote.formations.FormationDto
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Only code, description, opposingFormation, notes and version have defaults, so those keys may be
 * absent from the JSON. A missing key for any other property makes decoding fail.
 */
@Serializable
data class PlayDto(
    val id: String,
    @SerialName("team_id") val teamId: String,
    @SerialName("team_unit") val teamUnit: String,
    val name: String,
    val code: String? = null,
    val description: String? = null,
    val categories: List<CategoryDto>,
    val formation: FormationDto,
    @SerialName("opposing_formation") val opposingFormation: FormationDto? = null,
    val footballs: List<FootballDto>,
    val lines: List<LineDto>,
    val shapes: List<ShapeDto>,
    val notes: List<NoteDto> = emptyList(),
    @SerialName("snap_yard") val snapYard: Int,
    @SerialName("created_at") val createdAt: String,
    @SerialName("updated_at") val updatedAt: String,
    val state: String,
    val version: Int = 0
)
