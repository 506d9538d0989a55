/*
 * Converts gameplan settings between a serializable stored form and domain objects, in both
 * directions. The two internal top-level mappers handle the whole gameplan and call private mapper
 * pairs for sections, header and content. Along the way some values are normalised: size offsets
 * are clamped to -2..2, band alpha to 0..1, and visible yards through VisibleField.clamp. Enums
 * and colours are stored as strings and resolved again when read. Clamping runs in both
 * directions, so out-of-range values are neither loaded nor written.
 */
package com.syvivio.datasource.remote.playbooks

import com.syvivio.domain.gameplan.GameplanPageLayout
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import com.syvivio.domain.VisibleField
import com.syvivio.domain.gameplan.Gameplan
import com.syvivio.domain.gameplan.GameplanContent
import com.syvivio.domain.gameplan.GameplanHeader
import com.syvivio.domain.gameplan.GameplanSection
import com.syvivio.domain.numbering.PlayCodeFormat
import com.syvivio.presentation.extensions.parseHexColorOrNull
import com.syvivio.presentation.extensions.toHexArgb

/**
 * Every property has a default, so JSON missing any key still decodes. The SerialName strings are
 * the stored keys, and changing one stops older data from reading that field. The page layout is
 * kept as its id string.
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

/**
 * Band alpha is clamped on read, so a stored 1.4 becomes 1.0 and -0.2 becomes 0.0.
 */
internal fun GameplanDto.toBo(): Gameplan =
    Gameplan(
        sections = sections.map { it.toBo() },
        header = header.toBo(),
        content = content.toBo(),
        minPlayWidthMillimeters = minPlayWidthMillimeters,
        footerNote = footerNote,
        includeOthersSection = includeOthersSection,
        includeBlankNoteRow = includeBlankNoteRow,
        sectionBandAlpha = clampBandAlpha(sectionBandAlpha),
        pageLayout = GameplanPageLayout.fromId(pageLayout),
    )

/**
 * The same clamp is repeated on write, so an out-of-range alpha set on the domain object is never
 * saved as is.
 */
internal fun Gameplan.toDto(): GameplanDto =
    GameplanDto(
        sections = sections.map { it.toDto() },
        header = header.toDto(),
        content = content.toDto(),
        minPlayWidthMillimeters = minPlayWidthMillimeters,
        footerNote = footerNote,
        includeOthersSection = includeOthersSection,
        includeBlankNoteRow = includeBlankNoteRow,
        sectionBandAlpha = clampBandAlpha(sectionBandAlpha),
        pageLayout = pageLayout.id,
    )

/**
 * The DTO holds the band colour as text, and parseHexColorOrNull turns it into the domain colour
 * or null.
 */
private fun GameplanSectionDto.toBo(): GameplanSection =
    GameplanSection(
        categoryIds = categoryIds,
        playIds = playIds,
        name = name,
        order = order,
        note = note,
        matchAllCategories = matchAllCategories,
        hideDrawing = hideDrawing,
        includeBlankNoteRow = includeBlankNoteRow,
        bandColor = parseHexColorOrNull(bandColor),
    )

/**
 * A null colour stays null, and any other colour is written with toHexArgb, the text that the
 * reverse mapper parses.
 */
private fun GameplanSection.toDto(): GameplanSectionDto =
    GameplanSectionDto(
        categoryIds = categoryIds,
        playIds = playIds,
        name = name,
        order = order,
        note = note,
        matchAllCategories = matchAllCategories,
        hideDrawing = hideDrawing,
        includeBlankNoteRow = includeBlankNoteRow,
        bandColor = bandColor?.toHexArgb(),
    )

/**
 * Header fields are copied one to one, so a new header field must be added to this mapper and the
 * one below.
 */
private fun GameplanHeaderDto.toBo(): GameplanHeader =
    GameplanHeader(
        title = title,
        subtitle = subtitle,
        version = version,
        includePageNumber = includePageNumber,
        note = note,
    )

private fun GameplanHeader.toDto(): GameplanHeaderDto =
    GameplanHeaderDto(
        title = title,
        subtitle = subtitle,
        version = version,
        includePageNumber = includePageNumber,
        note = note,
    )

/**
 * The play code format must match an enum constant name exactly, case included. Any other string,
 * such as a constant renamed after the data was saved, falls back to FULL. Size offsets are
 * clamped here too, so a stored 5 loads as 2 and -3 as -2.
 */
private fun GameplanContentDto.toBo(): GameplanContent =
    GameplanContent(
        includeNames = includeNames,
        includeCodes = includeCodes,
        includeDrawing = includeDrawing,
        includeTags = includeTags,
        includePlayNumber = includePlayNumber,
        includeMarkBox = includeMarkBox,
        playCodeFormat = PlayCodeFormat.entries.firstOrNull { it.name == playCodeFormat }
            ?: PlayCodeFormat.FULL,
        includePageLegend = includePageLegend,
        sortByPage = sortByPage,
        drawMiddleLine = drawMiddleLine,
        drawYardLines = drawYardLines,
        draw5YardLines = draw5YardLines,
        playNumberSize = clampSizeOffset(playNumberSize),
        playNameSize = clampSizeOffset(playNameSize),
        playCodeSize = clampSizeOffset(playCodeSize),
        routeThickness = clampSizeOffset(routeThickness),
        visibleYardsBehind = VisibleField.clamp(visibleYardsBehind),
        visibleYardsAhead = VisibleField.clamp(visibleYardsAhead),
    )

/**
 * The format is written by its constant name, so renaming a PlayCodeFormat entry makes previously
 * saved gameplans load as FULL.
 */
private fun GameplanContent.toDto(): GameplanContentDto =
    GameplanContentDto(
        includeNames = includeNames,
        includeCodes = includeCodes,
        includeDrawing = includeDrawing,
        includeTags = includeTags,
        includePlayNumber = includePlayNumber,
        includeMarkBox = includeMarkBox,
        playCodeFormat = playCodeFormat.name,
        includePageLegend = includePageLegend,
        sortByPage = sortByPage,
        drawMiddleLine = drawMiddleLine,
        drawYardLines = drawYardLines,
        draw5YardLines = draw5YardLines,
        playNumberSize = clampSizeOffset(playNumberSize),
        playNameSize = clampSizeOffset(playNameSize),
        playCodeSize = clampSizeOffset(playCodeSize),
        routeThickness = clampSizeOffset(routeThickness),
        visibleYardsBehind = VisibleField.clamp(visibleYardsBehind),
        visibleYardsAhead = VisibleField.clamp(visibleYardsAhead),
    )

/**
 * The range is inclusive at both ends: -7 becomes -2, 1 stays 1.
 */
private fun clampSizeOffset(value: Int): Int = value.coerceIn(-2, 2)

/**
 * Restricts alpha to the 0..1 range.
 */
private fun clampBandAlpha(alpha: Float): Float = alpha.coerceIn(0f, 1f)
