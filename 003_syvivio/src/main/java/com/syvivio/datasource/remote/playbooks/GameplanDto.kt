/*
 * Converts gameplans between the serialized DTO form and the domain model, in both directions,
 * through per-part mappers for sections, header and content. Numeric settings are clamped both on
 * reading and on writing. An out-of-range size offset, band alpha or yard count is corrected
 * whichever side it comes from.
 */
package com.syvivio.datasource.remote.playbooks

import com.syvivio.domain.VisibleField
import com.syvivio.domain.gameplan.Gameplan
import com.syvivio.domain.gameplan.GameplanContent
import com.syvivio.domain.gameplan.GameplanHeader
import com.syvivio.domain.gameplan.GameplanPageLayout
import com.syvivio.domain.gameplan.GameplanSection
import com.syvivio.presentation.extensions.parseHexColorOrNull
import com.syvivio.presentation.extensions.toHexArgb

/**
 * Sections keep their stored list order. The page layout is looked up from its stored id with
 * GameplanPageLayout.fromId.
 */
internal fun GameplanDto.toBo() = Gameplan(
    sections = sections.map { it.toBo() },
    header = header.toBo(),
    content = content.toBo(),
    minPlayWidthMillimeters = minPlayWidthMillimeters,
    footerNote = footerNote,
    includeOthersSection = includeOthersSection,
    includeBlankNoteRow = includeBlankNoteRow,
    sectionBandAlpha = clampBandAlpha(sectionBandAlpha),
    pageLayout = GameplanPageLayout.fromId(pageLayout)
)

/**
 * Writes the page layout as its id, the value fromId reads back. Band alpha is clamped again, so a
 * bad value set on the domain object is never written.
 */
internal fun Gameplan.toDto() = GameplanDto(
    sections = sections.map { it.toDto() },
    header = header.toDto(),
    content = content.toDto(),
    minPlayWidthMillimeters = minPlayWidthMillimeters,
    footerNote = footerNote,
    includeOthersSection = includeOthersSection,
    includeBlankNoteRow = includeBlankNoteRow,
    sectionBandAlpha = clampBandAlpha(sectionBandAlpha),
    pageLayout = pageLayout.id
)

/**
 * A null band colour string stays null through the safe call and is never parsed.
 */
private fun GameplanSectionDto.toBo() = GameplanSection(
    categoryIds = categoryIds,
    playIds = playIds,
    name = name,
    order = order,
    note = note,
    matchAllCategories = matchAllCategories,
    hideDrawing = hideDrawing,
    includeBlankNoteRow = includeBlankNoteRow,
    bandColor = bandColor?.parseHexColorOrNull()
)

/**
 * A null colour is written as null; any other colour is written as the string from toHexArgb.
 */
private fun GameplanSection.toDto() = GameplanSectionDto(
    categoryIds = categoryIds,
    playIds = playIds,
    name = name,
    order = order,
    note = note,
    matchAllCategories = matchAllCategories,
    hideDrawing = hideDrawing,
    includeBlankNoteRow = includeBlankNoteRow,
    bandColor = bandColor?.toHexArgb()
)

private fun GameplanHeaderDto.toBo() = GameplanHeader(
    title = title,
    subtitle = subtitle,
    version = version,
    includePageNumber = includePageNumber,
    note = note
)

private fun GameplanHeader.toDto() = GameplanHeaderDto(
    title = title,
    subtitle = subtitle,
    version = version,
    includePageNumber = includePageNumber,
    note = note
)

/**
 * Stored values outside the allowed ranges are corrected on load. Size offsets and route thickness
 * are held to -2..2, and yard counts go through VisibleField.clamp.
 */
private fun GameplanContentDto.toBo() = GameplanContent(
    includeNames = includeNames,
    includeCodes = includeCodes,
    includeDrawing = includeDrawing,
    includeTags = includeTags,
    includePlayNumber = includePlayNumber,
    includeMarkBox = includeMarkBox,
    drawMiddleLine = drawMiddleLine,
    drawYardLines = drawYardLines,
    draw5YardLines = draw5YardLines,
    playNumberSize = clampSizeOffset(playNumberSize),
    playNameSize = clampSizeOffset(playNameSize),
    playCodeSize = clampSizeOffset(playCodeSize),
    routeThickness = clampSizeOffset(routeThickness),
    visibleYardsBehind = VisibleField.clamp(visibleYardsBehind),
    visibleYardsAhead = VisibleField.clamp(visibleYardsAhead)
)

/**
 * Applies the same clamps as reading, so written values stay within what the loader accepts.
 */
private fun GameplanContent.toDto() = GameplanContentDto(
    includeNames = includeNames,
    includeCodes = includeCodes,
    includeDrawing = includeDrawing,
    includeTags = includeTags,
    includePlayNumber = includePlayNumber,
    includeMarkBox = includeMarkBox,
    drawMiddleLine = drawMiddleLine,
    drawYardLines = drawYardLines,
    draw5YardLines = draw5YardLines,
    playNumberSize = clampSizeOffset(playNumberSize),
    playNameSize = clampSizeOffset(playNameSize),
    playCodeSize = clampSizeOffset(playCodeSize),
    routeThickness = clampSizeOffset(routeThickness),
    visibleYardsBehind = VisibleField.clamp(visibleYardsBehind),
    visibleYardsAhead = VisibleField.clamp(visibleYardsAhead)
)

/**
 * For example, 5 becomes 2, -3 becomes -2 and 1 is unchanged.
 */
private fun clampSizeOffset(value: Int): Int = value.coerceIn(-2, 2)

/**
 * For example, 1.4 becomes 1 and -0.2 becomes 0.
 */
private fun clampBandAlpha(value: Float): Float = value.coerceIn(0f, 1f)
