package com.syvivio.datasource.remote.playbooks

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Gameplan content settings, serialized with snake_case keys. Every field has
 * a default, so missing keys fall back to it when decoding.
 */
@Serializable
data class GameplanContentDto(
    @SerialName("include_names") val includeNames: Boolean = true,
    @SerialName("include_codes") val includeCodes: Boolean = false,
    @SerialName("include_drawing") val includeDrawing: Boolean = true,
    @SerialName("include_tags") val includeTags: Boolean = true,
    @SerialName("include_play_number") val includePlayNumber: Boolean = true,
    @SerialName("include_mark_box") val includeMarkBox: Boolean = true,
    @SerialName("play_code_format") val playCodeFormat: String = "FULL",
    @SerialName("include_page_legend") val includePageLegend: Boolean = true,
    @SerialName("sort_by_page") val sortByPage: Boolean = false,
    @SerialName("draw_middle_line") val drawMiddleLine: Boolean = false,
    @SerialName("draw_yard_lines") val drawYardLines: Boolean = false,
    @SerialName("draw_5_yard_lines") val draw5YardLines: Boolean = true,
    // Size and thickness settings; 0 when unset.
    @SerialName("play_number_size") val playNumberSize: Int = 0,
    @SerialName("play_name_size") val playNameSize: Int = 0,
    @SerialName("play_code_size") val playCodeSize: Int = 0,
    @SerialName("route_thickness") val routeThickness: Int = 0,
    // Visible field range in yards behind and ahead.
    @SerialName("visible_yards_behind") val visibleYardsBehind: Int = 12,
    @SerialName("visible_yards_ahead") val visibleYardsAhead: Int = 15,
)
