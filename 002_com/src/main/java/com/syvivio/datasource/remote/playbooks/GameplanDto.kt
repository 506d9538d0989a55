package com.syvivio.datasource.remote.playbooks

import com.syvivio.domain.gameplan.GameplanPageLayout
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every field has a default, so kotlinx.serialization can decode a payload that omits any key;
 * missing ones take these values, with pageLayout falling back to the id of
 * GameplanPageLayout.default.
 */
@Serializable
data class GameplanDto(
    val sections: List<GameplanSectionDto> = emptyList(),
    val header: GameplanHeaderDto = GameplanHeaderDto(),
    val content: GameplanContentDto = GameplanContentDto(),
    @SerialName("play_width_mm") val minPlayWidthMillimeters: Float? = null,
    @SerialName("footer_note") val footerNote: String? = null,
    @SerialName("include_others_section") val includeOthersSection: Boolean = true,
    @SerialName("include_blank_note_row") val includeBlankNoteRow: Boolean = false,
    @SerialName("section_band_alpha") val sectionBandAlpha: Float = 0.35f,
    @SerialName("page_layout") val pageLayout: String = GameplanPageLayout.default.id,
)
