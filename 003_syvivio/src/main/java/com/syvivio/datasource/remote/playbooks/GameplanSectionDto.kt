package com.syvivio.datasource.remote.playbooks

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * DTO for a gameplan section.
 */
@Serializable
data class GameplanSectionDto(
    @SerialName("category_ids") val categoryIds: List<String> = emptyList(),
    @SerialName("play_ids") val playIds: List<String> = emptyList(),
    val name: String = "",
    val order: Int = 0,
    val note: String? = null,
    @SerialName("match_all_categories") val matchAllCategories: Boolean = true,
    @SerialName("hide_drawing") val hideDrawing: Boolean = false,
    @SerialName("include_blank_note_row") val includeBlankNoteRow: Boolean? = null,
    @SerialName("band_color") val bandColor: String? = null,
)
