package com.syvivio.domain.gameplan

import androidx.compose.ui.graphics.Color
import com.syvivio.domain.Category
import com.syvivio.domain.Play
import com.syvivio.domain.PlayBook
import com.syvivio.domain.Team
import com.syvivio.domain.numbering.PlayCodes
import com.syvivio.domain.numbering.PlayNumbering
import com.syvivio.domain.numbering.ResolvedNumbering
import kotlin.math.ceil
import kotlin.math.floor
import kotlin.math.max
import kotlin.math.min

/**
 * Turns a [Gameplan] into a paged [GameplanDocument].
 *
 * It groups plays into category sections, picks a play-cell grid that keeps
 * the plays on the fewest pages while honoring the page's column count and
 * the minimum play width, and flows header, bands, notes and play rows down
 * the column tracks, starting a new page when the last track is full.
 *
 * All sizes are in millimeters; text widths are estimated from text length.
 */
object GameplanLayout {

    /** Page margins, millimeters. */
    const val HORIZONTAL_MARGIN = 8f
    const val HORIZONTAL_MARGIN_MILLIMETERS = HORIZONTAL_MARGIN
    const val TOP_MARGIN = 6f
    const val TOP_MARGIN_MILLIMETERS = TOP_MARGIN
    const val BOTTOM_MARGIN = 6f
    const val BOTTOM_MARGIN_MILLIMETERS = BOTTOM_MARGIN

    /** Default minimum play-cell width and the lower bound for an explicit one. */
    const val MIN_PLAY_WIDTH_MILLIMETERS = 30f
    const val MIN_EXPLICIT_PLAY_WIDTH_MILLIMETERS = 15f

    /** Upper bound for the number of play columns in a track. */
    const val MAX_COLUMNS = 12

    /** Upper bound for play rows per track when cells carry drawings. */
    const val MAX_ROWS = 24

    /** Gap between two adjacent column tracks; absent with a single column. */
    const val COLUMN_GUTTER_MILLIMETERS = 6f

    /** Narrowest column track; the column count shrinks until every track reaches it. */
    const val MIN_COLUMN_WIDTH_MILLIMETERS = 25f

    // Typography / spacing in millimeters.
    private const val HEADER_TITLE_SIZE_MILLIMETERS = 7f
    private const val HEADER_DETAIL_SIZE_MILLIMETERS = 4f
    private const val HEADER_PADDING_MILLIMETERS = 1f
    private const val SECTION_BAND_HEIGHT_MILLIMETERS = 8f
    private const val SECTION_BAND_TITLE_SIZE_MILLIMETERS = 4.5f
    private const val SECTION_GAP_MILLIMETERS = 3f
    private const val NOTE_TEXT_SIZE_MILLIMETERS = 3f
    private const val NOTE_LINE_HEIGHT_MILLIMETERS = 4f
    private const val NOTE_PADDING_MILLIMETERS = 1f
    /** Cap on the lines a note may wrap to. */
    private const val MAX_NOTE_LINES = 6

    /** Average glyph advance as a fraction of font size, used to estimate text widths. */
    private const val AVERAGE_GLYPH_WIDTH_RATIO = 0.5f

    // Page number strip below the content area, and the mark box in a cell's
    // bottom-right corner.
    private const val PAGE_NUMBER_STRIP_MILLIMETERS = 6f
    private const val MARK_BOX_MILLIMETERS = 4f

    /**
     * Cap on the mark box's side in drawing cells, as a fraction of the cell's
     * smaller extent.
     */
    private const val MARK_BOX_MAX_CELL_FRACTION = 0.22f

    /** Gap between the text region and the mark box at the bottom corner. */
    private const val BOTTOM_ROW_GUTTER_MILLIMETERS = 0.75f

    /** Small inset between the number badge (or cell edge) and the text. */
    private const val TEXT_LEFT_INSET_MILLIMETERS = 0.25f

    // Play number badge geometry.
    /** Horizontal padding added around the badge's digits. */
    private const val NUMBER_BADGE_WIDTH_PADDING_MILLIMETERS = 1.5f

    /** Vertical padding added to the badge. */
    private const val NUMBER_BADGE_HEIGHT_PADDING_MILLIMETERS = 0.5f

    /** Base text sizes before the user's size steps are applied. */
    private const val PLAY_NUMBER_SIZE_MILLIMETERS = 3f
    private const val PLAY_NAME_SIZE_MILLIMETERS = 2.5f
    private const val PLAY_CODE_SIZE_MILLIMETERS = 2f

    /** Text size cap as a fraction of the cell's smaller extent, in drawing cells only. */
    private const val PLAY_TEXT_MAX_CELL_FRACTION = 0.16f
    private const val PLAY_NUMBER_SIZE_STEP_MILLIMETERS = 0.5f
    private const val PLAY_NAME_SIZE_STEP_MILLIMETERS = 0.3f
    private const val PLAY_CODE_SIZE_STEP_MILLIMETERS = 0.5f

    /** Name of the synthesized trailing section for unassigned plays. */
    const val OTHERS_SECTION_NAME = "Others"

    /**
     * Separators joined between a section's category names in its generated
     * title, for the match-all and match-any rules.
     */
    const val ALL_CATEGORIES_TITLE_SEPARATOR = " & "

    const val ANY_CATEGORIES_TITLE_SEPARATOR = " / "

    /** The auto-generated label for a section matching [categories]. */
    fun defaultSectionTitle(
        categories: List<Category>,
        matchAll: Boolean,
        index: Int,
    ): String {
        val separator = if (matchAll) ALL_CATEGORIES_TITLE_SEPARATOR else ANY_CATEGORIES_TITLE_SEPARATOR

        // The index is zero-based, so the first untitled section without categories reads Section
        // 1.
        return categories.joinToString(separator) { it.name.trim() }.ifBlank { "Section ${index + 1}" }
    }

    /**
     * The height, in millimeters, of a row of text-only play cells: a base
     * padding plus one lane per shown label (play number / name / code), each
     * grown by its size steps, floored at [MIN_TEXT_ROW_HEIGHT_MILLIMETERS].
     */
    fun textRowHeight(content: GameplanContent): Float {
        var height = TEXT_ROW_BASE_PADDING_MILLIMETERS

        if (content.includePlayNumber) {

            // Size steps are signed offsets; each step adds or removes 0.5 mm for the number, 0.3
            // mm for the name and 0.5 mm for the code.
            height += TEXT_ROW_NUMBER_HEIGHT_MILLIMETERS + (content.playNumberSize * PLAY_NUMBER_SIZE_STEP_MILLIMETERS)
        }
        if (content.includeNames) {

            height += TEXT_ROW_NAME_HEIGHT_MILLIMETERS + (content.playNameSize * PLAY_NAME_SIZE_STEP_MILLIMETERS)
        }
        if (content.includeCodes) {

            height += TEXT_ROW_CODE_HEIGHT_MILLIMETERS + (content.playCodeSize * PLAY_CODE_SIZE_STEP_MILLIMETERS)
        }

        // With every label off the base padding is 2 mm, so the floor lifts the row to 5 mm;
        // number and name at zero steps give 2 + 2.5 + 3.5 = 8 mm.
        return max(
            a = height,
            b = MIN_TEXT_ROW_HEIGHT_MILLIMETERS,
        )
    }

    const val TEXT_ROW_BASE_PADDING_MILLIMETERS = 2f
    const val TEXT_ROW_NUMBER_HEIGHT_MILLIMETERS = 2.5f
    const val TEXT_ROW_NAME_HEIGHT_MILLIMETERS = 3.5f
    const val TEXT_ROW_CODE_HEIGHT_MILLIMETERS = 3.5f
    const val MIN_TEXT_ROW_HEIGHT_MILLIMETERS = 5f

    /**
     * Widest a text-only play cell may get; it sets the fewest columns tried
     * for text rows.
     */
    const val MAX_TEXT_CELL_WIDTH_MILLIMETERS = 95f

    /**
     * Generates the paged [GameplanDocument] for one page size.
     *
     * [pageWidthMillimeters] and [pageHeightMillimeters] default to the
     * gameplan's page layout.
     */
    fun build(preset: Gameplan, playbook: PlayBook, team: Team, categories: List<Category> = emptyList(), pageWidthMillimeters: Float = preset.pageLayout.pageWidthMillimeters, pageHeightMillimeters: Float = preset.pageLayout.pageHeightMillimeters): GameplanDocument {

        val numbering = PlayCodes.resolve(playBook = playbook)
        val sections = resolveSections(preset, playbook, categories).map { section ->

            if (preset.content.sortByPage) {

                // Plays without a resolved code sort with a null key, which compareBy places
                // before any page index.
                val cmp = compareBy<Play> { numbering.codes[it.id]?.pageIndex }

                section.copy(plays = section.plays.sortedWith(cmp.thenBy { numbering.codes[it.id]?.position }))
            } else {

                section
            }
        }

        val pageNumberStripMillimeters = PAGE_NUMBER_STRIP_MILLIMETERS

        val content = GameplanRect(
            xMillimeters = HORIZONTAL_MARGIN,
            yMillimeters = TOP_MARGIN,
            widthMillimeters = pageWidthMillimeters - 2 * HORIZONTAL_MARGIN,
            heightMillimeters = pageHeightMillimeters - TOP_MARGIN - BOTTOM_MARGIN)

        // The banner spans the first bannerColumns tracks, capped at the tracks that fit.
        val tracks = columnTracks(content, requestedColumns = preset.pageLayout.columns)
        val column = tracks.first()
        // coerceIn keeps the banner to at least one track and no more tracks than exist, so
        // bannerWidthMillimeters never indexes out of range.
        val bannerColumns = preset.pageLayout.bannerColumns.coerceIn(1, tracks.size)
        val bannerWidth = bannerWidthMillimeters(tracks, bannerTracks = bannerColumns)
        val (visibleYardsBehind, visibleYardsAhead) =
            if (preset.content.visibleYardsBehind + preset.content.visibleYardsAhead > 0) {
                preset.content.visibleYardsBehind to preset.content.visibleYardsAhead
            } else {
                12 to 15
            }
        val visibleYards = visibleYardsBehind + visibleYardsAhead
        // Aspect is field width over visible yards; the division is on integers only if both are
        // Int, so it depends on the declared type of fieldWidthYards.
        val aspect = team.footballType.fieldWidthYards / visibleYards

        val playCodes = numbering.codes.mapValues { (_, code) ->

            val (fill, text) = code.badgeColors()

            GameplanPlayCode(
                text = code.format(preset.content.playCodeFormat),
                badgeFill = fill, badgeText = text)
        }

        fun flowFor(geometry: CellGeometry): Flow {

            return flowItems(preset, playbook, sections, numbering, playCodes, geometry, bannerWidth, column)
        }

        // Cells carry drawings when drawings are on and any section still shows them.
        val drawingRow = preset.content.includeDrawing && sections.any { !it.hideDrawing }
        val candidates = gridCandidates(preset, column, aspect, drawingRow).map { geometry ->
            Candidate(
                geometry = geometry,
                pageCount = paginate(
                    flow = flowFor(geometry),
                    content = content,
                    tracks = tracks,
                    bannerTracks = bannerColumns,
                    preset = preset,
                    pageNumberStripMillimeters = pageNumberStripMillimeters,
                    dryRun = true,
                ).size)
        }
        // minWith throws on an empty list; gridCandidates always returns at least one geometry,
        // the text range being non-empty and the drawing branch falling back to a single cell.
        val bestGeometry = candidates.minWith(
            // Fewest pages first, then ties broken by cell size.
            if (drawingRow) {
                val comparator = compareBy<Candidate> { it.pageCount }

                // With drawings, ties go to the widest diagram, then the tallest cell, then the
                // fewest columns.
                val comparator1 = comparator.thenByDescending { it.geometry.diagramWidthMillimeters }

                val comparator2 = comparator1.thenByDescending { it.geometry.cellHeightMillimeters }

                comparator2.thenBy { it.geometry.columns }
            } else {

                val comparator1 = compareBy<Candidate> { it.pageCount }

                // Without drawings, ties go to the widest cell, then the most rows.
                val comparator2 = comparator1.thenByDescending { it.geometry.cellWidthMillimeters }

                comparator2.thenByDescending { it.geometry.rows }
            },
        ).geometry

        // The chosen geometry's flow is built once and reused by every keep-together trial and by
        // the final pass.
        val initialFlow = flowFor(bestGeometry)

        fun fit(keepTogether: Set<Int>, dryRun: Boolean): List<GameplanPage> {

            return paginate(
                flow = initialFlow,
                content = content,
                tracks = tracks,
                bannerTracks = bannerColumns,
                preset = preset,
                pageNumberStripMillimeters = pageNumberStripMillimeters,
                dryRun = dryRun,
                keepTogetherSections = keepTogether)
        }

        // Keep each section whole wherever doing so adds no pages.
        val targetPageCount = fit(keepTogether = emptySet(), dryRun = true).size

        // Sections are tried in order and each one kept only if the page count stays at the
        // baseline, so earlier sections win when keeping two together would cost a page.
        var keepTogether = emptySet<Int>()

        sections.indices.forEach { index ->

            val trial = keepTogether + index
            // Each trial is a full dry-run pagination, so this loop costs one pagination per
            // section.
            if (fit(keepTogether = trial, dryRun = true).size <= targetPageCount) {

                keepTogether = trial
            }
        }
        val pages = fit(keepTogether = keepTogether, dryRun = false)

        return GameplanDocument(
            pageWidthMillimeters = pageWidthMillimeters,
            pageHeightMillimeters = pageHeightMillimeters,
            footballType = team.footballType,
            pages = pages,
            drawMiddleLine = preset.content.drawMiddleLine,
            drawYardLines = preset.content.drawYardLines,
            draw5YardLines = preset.content.draw5YardLines,
            routeThickness = preset.content.routeThickness,
            visibleYardsBehind = visibleYardsBehind,
            visibleYardsAhead = visibleYardsAhead)
    }

    /**
     * Groups plays into ordered sections; unassigned plays go to `Others`
     * when the gameplan includes that section.
     */
    private fun resolveSections(preset: Gameplan, playbook: PlayBook, categories: List<Category>): List<ResolvedSection> {

        // With no sections configured, every play goes into one untitled section with no band.
        if (preset.sections.isEmpty()) {

            return listOf(
                ResolvedSection(
                    title = "",
                    note = null,
                    plays = playbook.plays,
                    accents = emptyList(),
                    bandPalette = GameplanBandPalette.neutral,
                    categoryIds = emptySet(),
                    showBand = false,
                    includeBlankNoteRow = preset.includeBlankNoteRow,
                    hideDrawing = false))
        }

        // Categories by id, from the plays' own categories and the caller's.
        val categoryById =
            (playbook.plays.flatMap { it.categories } + categories).associateBy { it.id }
        // A play can match several sections and then appears in each of them.
        val resolved = preset.orderedSections.mapIndexed { index, section ->
            val assigned = section.categoryIds.toSet()
            val plays = playbook.plays.filter { section.matches(it) }
            // Accent colors of the section's categories; the first one tints the band.
            val sectionCategories =
                section.categoryIds.mapNotNull { categoryById[it] }.sortedBy { it.index }
            val accents = sectionCategories.map { it.formattedColor }
            val name = section.name.trim().ifBlank { defaultSectionTitle(sectionCategories, section.matchAllCategories, index) }
            ResolvedSection(
                title = name,
                note = section.note?.trim()?.ifBlank { null },
                plays = plays,
                accents = accents,
                bandPalette = GameplanBandPalette.of(
                    sectionColor = section.bandColor,
                    firstAccent = accents.firstOrNull(),
                    defaultAlpha = preset.sectionBandAlpha),
                categoryIds = assigned,
                showBand = true,
                includeBlankNoteRow = preset.blankNoteRowFor(section = section),
                hideDrawing = section.hideDrawing)
        }

        // Only plays matched by no section count as unassigned.
        val assigned = resolved.flatMap { it.plays }.map { it.id }.toSet()
        val others = playbook.plays.filterNot { assigned.contains(it.id) }

        val includeOthers = preset.includeOthersSection && others.isNotEmpty()

        return if (includeOthers) {
            // The catch-all hides its drawings only when every named section does.
            val hideDrawing = resolved.isNotEmpty() && resolved.all { it.hideDrawing }
            resolved + ResolvedSection(
                title = OTHERS_SECTION_NAME,
                note = null,
                plays = others,
                accents = emptyList(),
                bandPalette = GameplanBandPalette.neutral,
                categoryIds = emptySet(),
                showBand = true,
                includeBlankNoteRow = preset.includeBlankNoteRow,
                hideDrawing = hideDrawing)
        } else {

            resolved
        }
    }

    // Column tracks

    /**
     * One content rectangle per column track, left to right. The count is
     * [requestedColumns] reduced until every track reaches
     * [MIN_COLUMN_WIDTH_MILLIMETERS]; the content width is divided across the
     * tracks with [COLUMN_GUTTER_MILLIMETERS] between them.
     */
    private fun columnTracks(content: GameplanRect, requestedColumns: Int): List<GameplanRect> {

        val count = resolvedColumnCount(content = content, requestedColumns = requestedColumns)

        val gutter = if (count > 1) COLUMN_GUTTER_MILLIMETERS else 0f

        // For a 194 mm content width and 3 tracks: (194 - 2 * 6) / 3 = 60.67 mm per track.
        val width = (content.widthMillimeters - (gutter * (count - 1))) / count

        return (0 until count).map { index ->
            GameplanRect(
                xMillimeters = content.xMillimeters + (index * (width + gutter)),
                yMillimeters = content.yMillimeters,
                widthMillimeters = width,
                heightMillimeters = content.heightMillimeters)
        }
    }

    private fun bannerWidthMillimeters(tracks: List<GameplanRect>, bannerTracks: Int): Float {
        // Banner width runs from the first track's left edge to the right edge of the last banner
        // track, so it includes the gutters between them; for two 90 mm tracks with a 6 mm gutter
        // it is 186 mm.
        return tracks[bannerTracks - 1].rightMillimeters - tracks.first().xMillimeters
    }

    /**
     * Largest column count, at most [requestedColumns], that keeps every
     * column at the minimum column width for [content]. Never below `1`.
     */
    private fun resolvedColumnCount(content: GameplanRect, requestedColumns: Int): Int {

        // A zero or negative request is treated as one column.
        var count = requestedColumns.coerceAtLeast(minimumValue = 1)

        while (count > 1) {

            // For a 194 mm width, 8 columns give (194 - 42) / 8 = 19 mm, below 25, so the count
            // drops to 7, which gives 22 mm and drops again, and 6 gives 26.3 mm and stops.
            val columnWidth =
                (content.widthMillimeters - (COLUMN_GUTTER_MILLIMETERS * (count - 1))) / count

            if (columnWidth >= MIN_COLUMN_WIDTH_MILLIMETERS) {

                break
            }

            count -= 1
        }

        return count
    }

    // Cell sizing

    /**
     * The floor for a play tile, millimeters: the gameplan's
     * [Gameplan.minPlayWidthMillimeters] when set to a positive finite value
     * (clamped between [MIN_EXPLICIT_PLAY_WIDTH_MILLIMETERS] and the column width),
     * else [MIN_PLAY_WIDTH_MILLIMETERS] clamped to the column width.
     */
    private fun minPlayWidth(preset: Gameplan, column: GameplanRect): Float {

        // A null, non-positive, NaN or infinite width is ignored and the default is used.
        val configured = preset.minPlayWidthMillimeters?.takeIf { it.isFinite() && it > 0f }

        return if (configured != null) {

            // The lower bound is itself capped at the column width so coerceIn never gets a
            // minimum above its maximum.
            val lowerBound = min(MIN_EXPLICIT_PLAY_WIDTH_MILLIMETERS, column.widthMillimeters)

            configured.coerceIn(lowerBound, column.widthMillimeters)
        } else {

            min(MIN_PLAY_WIDTH_MILLIMETERS, column.widthMillimeters)
        }
    }

    /**
     * Every cell geometry the paginator may try.
     *
     * Without drawings, cells are one text row high and the column count runs
     * from what [MAX_TEXT_CELL_WIDTH_MILLIMETERS] requires up to what the
     * minimum play width allows. With drawings, each column count offers a
     * cell squared to the field aspect plus one geometry per row count whose
     * diagram still reaches the minimum play width.
     */
    private fun gridCandidates(preset: Gameplan, column: GameplanRect, aspect: Float, drawingRow: Boolean): List<CellGeometry> {

        val textRowHeight = textRowHeight(content = preset.content)

        val minWidth = minPlayWidth(preset = preset, column = column)

        if (!drawingRow) {

            // For a 190 mm column, ceil(190 / 95) = 2 columns at least, so no text cell grows past
            // 95 mm.
            val minColumns =
                max(a = 1, b = ceil(x = column.widthMillimeters / MAX_TEXT_CELL_WIDTH_MILLIMETERS).toInt()).coerceAtMost(maximumValue = MAX_COLUMNS)

            // coerceIn raises maxColumns to minColumns when the minimum play width would allow
            // fewer, so the range is never empty.
            val maxColumns =
                floor(x = column.widthMillimeters / minWidth).toInt().coerceIn(minColumns, MAX_COLUMNS)

            // Rows here are only reported; pagination uses the row height, not this count.
            val rows = max(a = 1, b = floor(x = column.heightMillimeters / textRowHeight).toInt())

            return (minColumns..maxColumns).map { columns ->
                val cellWidth = column.widthMillimeters / columns
                CellGeometry(
                    columns = columns, rows = rows,
                    cellWidthMillimeters = cellWidth,
                    cellHeightMillimeters = textRowHeight,
                    textRowHeightMillimeters = textRowHeight,
                    diagramWidthMillimeters = cellWidth)
            }
        }

        val maxColumns =
            floor(x = column.widthMillimeters / minWidth).toInt().coerceIn(1, MAX_COLUMNS)

        // Rows are bounded so a cell stays at least the minimum play width tall.
        val maxRows =
            floor(x = column.heightMillimeters / minWidth).toInt().coerceIn(1, MAX_ROWS)

        return (1..maxColumns).flatMap { columns ->
            val columnWidth = column.widthMillimeters / columns
            val columnAspectHeight = columnWidth / aspect

            // The snug cell has the field aspect at the full column width and is offered only if
            // one such cell fits the track height.
            val snug =
                if (columnWidth >= minWidth &&
                    columnAspectHeight <= column.heightMillimeters) {

                    CellGeometry(
                        columns = columns, rows = max(a = 1, b = floor(x = column.heightMillimeters / columnAspectHeight).toInt()),
                        cellWidthMillimeters = columnWidth,
                        cellHeightMillimeters = columnAspectHeight,
                        textRowHeightMillimeters = textRowHeight,
                        diagramWidthMillimeters = columnWidth)
                } else {

                    null
                }

            val taller =
                (1..maxRows).mapNotNull { rows ->
                    val height = column.heightMillimeters / rows
                    // The diagram follows the field aspect, capped at the cell width.
                    val diagramWidth = min(a = aspect * height, b = columnWidth)
                    // Row counts whose aspect-limited diagram would be narrower than the minimum
                    // play width are skipped.
                    if (diagramWidth < minWidth) {

                        null
                    } else {

                        CellGeometry(columns = columns, rows = rows, cellWidthMillimeters = columnWidth, cellHeightMillimeters = height, textRowHeightMillimeters = textRowHeight, diagramWidthMillimeters = diagramWidth)
                    }
                }

            listOfNotNull(snug) + taller
        }.ifEmpty {
            // No grid satisfies the minimum play width: one play filling the column.
            listOf(
                CellGeometry(
                    columns = 1,
                    rows = 1,
                    cellWidthMillimeters = column.widthMillimeters,
                    cellHeightMillimeters = column.heightMillimeters,
                    textRowHeightMillimeters = textRowHeight,
                    diagramWidthMillimeters = min(
                        a = aspect * column.heightMillimeters,
                        b = column.widthMillimeters)))
        }
    }

    // Flow items and pagination

    /**
     * Builds the banner items (header, page legend, header note) and the body
     * items (section gaps, bands, notes, play rows, blank note rows, footer
     * note) for one cell [geometry].
     */
    private fun flowItems(preset: Gameplan, playbook: PlayBook, sections: List<ResolvedSection>, numbering: ResolvedNumbering, playCodes: Map<String, GameplanPlayCode>, geometry: CellGeometry, bannerWidthMillimeters: Float, column: GameplanRect): Flow {

        val header = listOfNotNull(
            headerItem(preset = preset, playbook = playbook),
            pageLegendItem(
                preset = preset,
                numbering = numbering,
                widthMillimeters = bannerWidthMillimeters),
            noteItem(
                raw = preset.header.note,
                role = GameplanNoteRole.Header,
                widthMillimeters = bannerWidthMillimeters))

        val body = buildList {

            sections.forEachIndexed { index, section ->

                if (index > 0) {
                    // Gap between sections, dropped at the top of a track.
                    add(element = FlowItem(heightMillimeters = SECTION_GAP_MILLIMETERS, isSpacer = true))
                }

                if (section.showBand) {

                    add(element = bandItem(section = section, continued = false, sectionIndex = index))
                }

                noteItem(
                    raw = section.note, role = GameplanNoteRole.Section,
                    widthMillimeters = column.widthMillimeters, sectionIndex = index)?.let { add(it) }

                // Plays are cut into rows of geometry.columns each; the last row may be short and
                // leaves its trailing cells empty.
                section.plays.chunked(size = geometry.columns).forEach { row ->

                    add(
                        element = rowItem(
                            chunk = row, section = section, sectionIndex = index,
                            preset = preset,
                            playCodes = playCodes,
                            isPageMode = numbering.mode != PlayNumbering.Mode.SEQUENTIAL,
                            geometry = geometry,
                            continuation = if (section.showBand) bandItem(section, continued = true, sectionIndex = index) else null))
                }

                // An empty row after the section's plays, for handwritten notes.
                if (section.includeBlankNoteRow) {

                    add(
                        element = blankNoteRowItem(section = section, sectionIndex = index,
                            preset = preset,
                            geometry = geometry,
                            continuation = if (section.showBand) {

                                bandItem(section, continued = true, sectionIndex = index)
                            } else {

                                null
                            }))
                }
            }

            // The footer note follows the last section, after a gap.
            noteItem(raw = preset.footerNote, role = GameplanNoteRole.Footer, widthMillimeters = column.widthMillimeters)?.let {

                add(element = FlowItem(heightMillimeters = SECTION_GAP_MILLIMETERS, isSpacer = true))

                add(element = it)
            }
        }

        return Flow(banner = header, body = body)
    }

    /**
     * One compact entry per page as a wrapping legend across the banner.
     * Skipped when the legend is off or numbering is sequential.
     */
    private fun pageLegendItem(preset: Gameplan, numbering: ResolvedNumbering, widthMillimeters: Float): FlowItem? {

        if (!preset.content.includePageLegend ||
            numbering.mode == PlayNumbering.Mode.SEQUENTIAL) {

            return null
        }

        val entries = numbering.pages.map { usage ->

            usage.page.name.trim() to usage.page.color
        }

        // Estimate the wrapped line count to size the item.

        var lines = 1

        var used = 0f

        entries.forEachIndexed { index, (name, _) ->

            val labelWidth = GameplanBlock.PageLegend.entryText(name = name, index = index).length * NOTE_TEXT_SIZE_MILLIMETERS * AVERAGE_GLYPH_WIDTH_RATIO

            val entryWidth =
                GameplanBlock.PageLegend.entryWidthMillimeters(textWidthMillimeters = labelWidth)
                    .coerceAtMost(widthMillimeters)

            // An entry moves to a new line only if the line already holds one, so an entry wider
            // than the banner sits alone on its line, its width capped at the banner width.
            if (used > 0f && used + entryWidth > widthMillimeters) {

                lines++

                used = 0f
            }

            used += entryWidth
        }

        // Two legend lines give 2 * 4 + 2 * 1 = 10 mm.
        return FlowItem(heightMillimeters = lines * NOTE_LINE_HEIGHT_MILLIMETERS + 2 * NOTE_PADDING_MILLIMETERS) { rect ->
            listOf(
                element = GameplanBlock.PageLegend(
                    frame = rect, entries = entries))
        }
    }

    /**
     * `null` when the header has no title, subtitle or version. Without an
     * explicit title the playbook name is used.
     */
    private fun headerItem(preset: Gameplan, playbook: PlayBook): FlowItem? {

        val sectionSubtitle = preset.header.subtitle?.trim()?.ifBlank { null }

        val version = preset.header.version?.trim()?.ifBlank { null }

        val header = preset.header.title?.trim()?.ifBlank { null }

        // A playbook name alone never produces a header; it is used only as the title when a
        // subtitle or version is present.
        if (header == null && sectionSubtitle == null && version == null) {

            return null
        }

        val title = header ?: playbook.name.trim()

        val versionLabel = version?.let { "($it)" }

        // Title with subtitle: 7 + 2 + 4 + 1 = 14 mm; without one, 9 mm.
        val height =
            HEADER_TITLE_SIZE_MILLIMETERS + 2 * HEADER_PADDING_MILLIMETERS + if (sectionSubtitle != null) {

                HEADER_DETAIL_SIZE_MILLIMETERS + HEADER_PADDING_MILLIMETERS
            } else {

                0f
            }

        // Kept with the item below so the header never stands alone.
        return FlowItem(heightMillimeters = height, keepWithNext = true) { rect ->
            listOf(
                element = GameplanBlock.Header(
                    frame = rect, title = title, subtitle = sectionSubtitle,
                    version = versionLabel,
                    titleSizeMillimeters = HEADER_TITLE_SIZE_MILLIMETERS,
                    detailSizeMillimeters = HEADER_DETAIL_SIZE_MILLIMETERS))
        }
    }

    /**
     * A section band. The first band keeps with the item below it; the
     * continued form is reprinted atop a new track when the section carries on.
     */
    private fun bandItem(section: ResolvedSection, continued: Boolean, sectionIndex: Int): FlowItem {

        return FlowItem(
            heightMillimeters = SECTION_BAND_HEIGHT_MILLIMETERS,
            keepWithNext = !continued,
            sectionIndex = sectionIndex) { rect ->
            val band = GameplanBlock.SectionBand(
                frame = rect,
                title = section.title,
                playCount = section.plays.size,
                accents = section.accents,
                titleSizeMillimeters = SECTION_BAND_TITLE_SIZE_MILLIMETERS,
                continued = continued,
                backgroundColor = section.bandPalette.background,
                titleColor = section.bandPalette.title)

            listOf(element = band)
        }
    }

    private fun noteItem(raw: String?, role: GameplanNoteRole, widthMillimeters: Float, sectionIndex: Int? = null): FlowItem? {

        val note = raw?.trim()?.ifBlank { null } ?: return null

        // Estimated wrap from text length and average glyph width.
        val perLine = max(a = 1, b = floor(x = widthMillimeters / (NOTE_TEXT_SIZE_MILLIMETERS * AVERAGE_GLYPH_WIDTH_RATIO)).toInt())
        // A note longer than six estimated lines is still sized at six lines.
        val lines = ceil(x = note.length.toFloat() / perLine).toInt().coerceIn(1, MAX_NOTE_LINES)

        val height = lines * NOTE_LINE_HEIGHT_MILLIMETERS + 2 * NOTE_PADDING_MILLIMETERS

        return FlowItem(
            heightMillimeters = height,
            // A section note stays with the rows that follow it.
            keepWithNext = role == GameplanNoteRole.Section,
            sectionIndex = sectionIndex) { rect ->
            listOf(
                element = GameplanBlock.Note(
                    frame = rect, text = note, role = role,
                    textSizeMillimeters = NOTE_TEXT_SIZE_MILLIMETERS))
        }
    }

    private fun rowItem(
        chunk: List<Play>,
        section: ResolvedSection,
        sectionIndex: Int,
        preset: Gameplan,
        playCodes: Map<String, GameplanPlayCode>,
        isPageMode: Boolean,
        geometry: CellGeometry,
        continuation: FlowItem?,
    ): FlowItem {

        val content = preset.content
        val includeDrawings = content.includeDrawing && !section.hideDrawing
        // Rows of sections that hide drawings use the text row height even inside a drawing grid.
        val rowHeight = if (includeDrawings) geometry.cellHeightMillimeters else geometry.textRowHeightMillimeters

        return FlowItem(heightMillimeters = rowHeight, sectionIndex = sectionIndex, continuation = continuation) { rect ->

            chunk.mapIndexed { i, play ->
                val cellFrame = GameplanRect(
                    xMillimeters = rect.xMillimeters + (i * geometry.cellWidthMillimeters),
                    yMillimeters = rect.yMillimeters,
                    widthMillimeters = geometry.cellWidthMillimeters,
                    heightMillimeters = rowHeight)

                playCell(
                    frame = cellFrame, play = play, section = section, preset = preset,
                    playCodes = playCodes,
                    isPageMode = isPageMode,
                    diagramWidthMillimeters = geometry.diagramWidthMillimeters)
            }
        }
    }

    /**
     * An empty row with the height of the section's play rows, for handwritten
     * notes.
     */
    private fun blankNoteRowItem(section: ResolvedSection, sectionIndex: Int, preset: Gameplan, geometry: CellGeometry, continuation: FlowItem?): FlowItem {

        val content = preset.content
        val includeDrawings = content.includeDrawing && !section.hideDrawing
        val rowHeight = if (includeDrawings) geometry.cellHeightMillimeters else geometry.textRowHeightMillimeters

        return FlowItem(heightMillimeters = rowHeight, sectionIndex = sectionIndex, continuation = continuation) { rect ->

            listOf(element = GameplanBlock.BlankNoteRow(frame = rect))
        }
    }

    /**
     * Play cell geometry: the number badge at the bottom-left corner, the
     * optional mark box at the bottom-right corner, the text region between
     * them, and the centered diagram when the cell carries a drawing.
     */
    private fun playCell(
        frame: GameplanRect,
        play: Play,
        section: ResolvedSection,
        preset: Gameplan,
        playCodes: Map<String, GameplanPlayCode>,
        isPageMode: Boolean,
        diagramWidthMillimeters: Float,
    ): GameplanBlock.PlayCell {

        fun sizedText(
            textCap: Float,
            baseMillimeters: Float,
            offsetSteps: Int,
            stepMillimeters: Float,
        ): Float = min(a = baseMillimeters + (offsetSteps * stepMillimeters), b = textCap)

        val content = preset.content

        // Drawing-cell caps scale with the smaller side of the cell: a 40 by 30 mm cell caps text
        // at 0.16 * 30 = 4.8 mm and the mark box at 0.22 * 30 = 6.6 mm, so the 4 mm box applies.
        val cellCap = min(a = frame.widthMillimeters, b = frame.heightMillimeters)

        val includeDrawing = content.includeDrawing && !section.hideDrawing

        val corner =
            if (content.includeMarkBox) {
                // Drawing cells scale the box with the cell; text rows keep it
                // within the row height, but at least 2 mm.
                val side =
                    if (includeDrawing) {
                        min(MARK_BOX_MILLIMETERS, cellCap * MARK_BOX_MAX_CELL_FRACTION)
                    } else {

                        // In a 5 mm text row the box is min(4, 4) = 4 mm; in a 2.5 mm row min
                        // gives 1.5 and the floor lifts it to 2 mm.
                        min(MARK_BOX_MILLIMETERS, frame.heightMillimeters - 1f).coerceAtLeast(2f)
                    }

                GameplanRect(
                    xMillimeters = frame.rightMillimeters - side,
                    yMillimeters = frame.bottomMillimeters - side,
                    widthMillimeters = side, heightMillimeters = side)
            } else {

                null
            }

        // Text-only cells cap text sizes at the cell's smaller side, normally the row height.
        val textCap = if (includeDrawing) cellCap * PLAY_TEXT_MAX_CELL_FRACTION else cellCap

        val numberSize = sizedText(textCap = textCap, baseMillimeters = PLAY_NUMBER_SIZE_MILLIMETERS, offsetSteps = content.playNumberSize, stepMillimeters = PLAY_NUMBER_SIZE_STEP_MILLIMETERS)

        // The cell's play code, shown only with play numbers on.
        val code = if (content.includePlayNumber) {

            playCodes[play.id]

        } else {

            null
        }

        val badge =
            if (content.includePlayNumber) {
                // In page mode the badge is wide enough for the whole code text.
                val minDigitsWidth =
                    if (isPageMode && code != null) {

                        max(
                            a = numberSize,
                            b = code.text.length * numberSize * AVERAGE_GLYPH_WIDTH_RATIO)
                    } else {

                        numberSize
                    }

                // In page mode the badge stops short of the mark box.
                val legRightEdge =
                    corner?.let { it.xMillimeters - BOTTOM_ROW_GUTTER_MILLIMETERS }
                        ?: frame.rightMillimeters

                val span = legRightEdge - frame.xMillimeters - TEXT_LEFT_INSET_MILLIMETERS

                // Outside page mode the badge may span the full cell width and can overlap the
                // mark box.
                val maxWidth = if (isPageMode) span.coerceAtLeast(minimumValue = 1f) else frame.widthMillimeters

                // A 3 mm number with a three-character code gives max(3, 3 * 3 * 0.5) + 1.5 = 6
                // mm.
                val width = (minDigitsWidth + NUMBER_BADGE_WIDTH_PADDING_MILLIMETERS).coerceIn(minimumValue = 1f, maximumValue = maxWidth)

                val height = (numberSize + NUMBER_BADGE_HEIGHT_PADDING_MILLIMETERS).coerceIn(minimumValue = 1f, maximumValue = frame.heightMillimeters)

                GameplanRect(
                    xMillimeters = frame.xMillimeters,
                    yMillimeters = frame.bottomMillimeters - height,
                    widthMillimeters = width, heightMillimeters = height)
            } else {

                null
            }

        val textLeft = (badge?.rightMillimeters ?: frame.xMillimeters) + TEXT_LEFT_INSET_MILLIMETERS

        // The text region ends before the mark box, or at the cell's right edge.
        val textRight = corner?.let { it.xMillimeters - BOTTOM_ROW_GUTTER_MILLIMETERS } ?: frame.rightMillimeters

        val textFrame = GameplanRect(
            xMillimeters = textLeft, yMillimeters = frame.yMillimeters,
            widthMillimeters = (textRight - textLeft).coerceAtLeast(minimumValue = 0f),
            heightMillimeters = frame.heightMillimeters)

        val name =
            if (content.includeNames) {

                play.name.trim()
            } else {

                null
            }

        val codeText =
            if (content.includeCodes) {

                play.code?.trim()?.ifBlank { null }
            } else {

                null
            }

        val diagram = if (includeDrawing) diagramFrame(frame, diagramWidthMillimeters = diagramWidthMillimeters) else null

        val codeSize = sizedText(textCap = textCap, baseMillimeters = PLAY_CODE_SIZE_MILLIMETERS, offsetSteps = content.playCodeSize, stepMillimeters = PLAY_CODE_SIZE_STEP_MILLIMETERS)

        val nameSize = sizedText(textCap = textCap, baseMillimeters = PLAY_NAME_SIZE_MILLIMETERS, offsetSteps = content.playNameSize, stepMillimeters = PLAY_NAME_SIZE_STEP_MILLIMETERS)

        return GameplanBlock.PlayCell(
            frame = frame, play = play,
            code = code, name = name,
            playCode = codeText,
            diagramFrame = diagram,
            includeTags = content.includeTags,
            numberFrame = badge, textFrame = textFrame,
            markFrame = corner,
            numberSizeMillimeters = numberSize, nameSizeMillimeters = nameSize, codeSizeMillimeters = codeSize)
    }

    private fun diagramFrame(frame: GameplanRect, diagramWidthMillimeters: Float): GameplanRect {

        val width = min(a = diagramWidthMillimeters, b = frame.widthMillimeters)

        // The diagram fills the cell's width: no centering needed.
        if (width >= frame.widthMillimeters) {

            return frame
        }

        return GameplanRect(
            xMillimeters = frame.xMillimeters + ((frame.widthMillimeters - width) / 2f),
            yMillimeters = frame.yMillimeters, widthMillimeters = width,
            heightMillimeters = frame.heightMillimeters)
    }

    /**
     * Height of the item at [index] plus the chain of items it keeps with
     * ([FlowItem.keepWithNext]), stopping before the chain exceeds
     * [maxHeightMillimeters].
     */
    private fun keptTogetherHeight(items: List<FlowItem>, index: Int, maxHeightMillimeters: Float): Float {

        var chained = items[index].heightMillimeters
        var needed = chained
        var current = index

        // A chain follows keepWithNext links forward; a header above a band above a note is
        // measured as one run.
        while (items[current].keepWithNext) {

            val next = items.getOrNull(index = current + 1) ?: break

            chained += next.heightMillimeters

            // The chain stops before the item that would overflow, so the result never exceeds the
            // limit once it has more than one item; a single item taller than the limit is still
            // returned as is.
            if (chained > maxHeightMillimeters) {

                break
            }

            needed = chained

            current++
        }

        return needed
    }

    /**
     * Total height of each uninterrupted run of items sharing a section index,
     * keyed by the index of the run's first item. Runs without a section are
     * not recorded.
     */
    private fun wholeSectionHeights(items: List<FlowItem>): Map<Int, Float> {

        val wholes = mutableMapOf<Int, Float>()
        // A start key of -1 marks a run without a section, which close() skips.
        var startKey = -1
        var currentSection: Int? = null

        var height = 0f

        fun close() {

            if (startKey >= 0) {

                wholes[startKey] = height
            }
        }

        // Runs are split wherever the section index changes, so the spacer between sections (no
        // index) ends one run; the footer note and its gap form an unrecorded run.
        items.forEachIndexed { index, item ->

            if (item.sectionIndex != currentSection) {

                close()

                currentSection = item.sectionIndex

                startKey = if (item.sectionIndex != null) {

                    index
                } else {

                    -1
                }

                height = 0f
            }

            height += item.heightMillimeters
        }

        close()

        return wholes
    }

    /**
     * Places the banner, then the body items in flow order, track by track
     * (left to right) and page by page. An item moves to the next track when
     * it, with the items it keeps with, does not fit the current one; a moved
     * item is preceded by its continuation when both fit a track. Sections in
     * [keepTogetherSections] are measured whole when the next track can hold
     * them. With [dryRun] no blocks are built, only pages counted.
     */
    private fun paginate(flow: Flow, content: GameplanRect, tracks: List<GameplanRect>, bannerTracks: Int, preset: Gameplan, pageNumberStripMillimeters: Float, dryRun: Boolean, keepTogetherSections: Set<Int> = emptySet()): List<GameplanPage> {

        val pages = mutableListOf<GameplanPage>()
        val currentBlocks = mutableListOf<GameplanBlock>()
        var placedCount = 0
        var currentTrack = 0
        var bannerUsed = 0f
        var cursor = content.yMillimeters
        val bannerWidth = bannerWidthMillimeters(tracks, bannerTracks = bannerTracks)

        // On the first page the banner sits above the first bannerTracks tracks.
        fun trackTop(index: Int): Float {
            // The banner offset applies only while no page has been closed, that is on the first
            // page, and only to the tracks under the banner.
            val offset = if (pages.isEmpty() && index < bannerTracks) bannerUsed else 0f

            return content.yMillimeters + offset
        }

        fun closePage() {

            // The page number strip lies directly under the content rectangle, inside the bottom
            // margin.
            if (preset.header.includePageNumber && !dryRun) {

                currentBlocks.add(
                    element = GameplanBlock.PageNumber(
                        frame = GameplanRect(
                            xMillimeters = content.xMillimeters,
                            yMillimeters = content.bottomMillimeters,
                            widthMillimeters = content.widthMillimeters,
                            heightMillimeters = pageNumberStripMillimeters),
                        text = (pages.size + 1).toString()))
            }

            pages.add(
                element = GameplanPage(number = pages.size + 1, contentFrame = content, blocks = currentBlocks.toList()))

            currentBlocks.clear()

            placedCount = 0

            currentTrack = 0

            // Closing the first page makes pages non-empty, so trackTop drops the banner offset
            // from here on.
            cursor = trackTop(index = currentTrack)
        }

        fun place(item: FlowItem) {

            val track = tracks[currentTrack]

            val rect = GameplanRect(
                xMillimeters = track.xMillimeters, yMillimeters = cursor,
                widthMillimeters = track.widthMillimeters, heightMillimeters = item.heightMillimeters)

            if (!dryRun) {

                currentBlocks.addAll(elements = item.build(rect))
            }

            placedCount++

            cursor += item.heightMillimeters
        }

        fun advanceTrack() {

            if (currentTrack + 1 < tracks.size) {

                currentTrack++

                cursor = trackTop(index = currentTrack)
            } else {

                closePage()
            }
        }

        fun nextTrackHeight(): Float {

            val nextTop =
                if (currentTrack + 1 < tracks.size) {

                    trackTop(index = currentTrack + 1)
                } else {
                    // The next track is the first one of a new page.
                    content.yMillimeters
                }

            // The available height is measured to the content bottom, which leaves the page number
            // strip below the content area.
            return content.bottomMillimeters - nextTop
        }

        // Banner items stack at the top of the first page across the banner width.
        for (item in flow.banner) {

            val rect =
                GameplanRect(
                    xMillimeters = content.xMillimeters,
                    yMillimeters = cursor,
                    widthMillimeters = bannerWidth,
                    heightMillimeters = item.heightMillimeters)

            if (!dryRun) {

                currentBlocks.addAll(elements = item.build(rect))
            }

            placedCount++

            cursor += item.heightMillimeters

            bannerUsed += item.heightMillimeters
        }

        val wholeSection = wholeSectionHeights(flow.body)

        flow.body.forEachIndexed { index, item ->

            // Small tolerance against float rounding.
            val atTrackStart = cursor <= trackTop(index = currentTrack) + 0.005f

            if (item.isSpacer) {

                // Section gaps are dropped at the top of a track and where they do not fit.
                if (!atTrackStart &&
                    cursor + item.heightMillimeters <= content.bottomMillimeters + 0.005f) {

                    place(item = item)
                }

                return@forEachIndexed
            }

            // A kept-together section is measured whole only when the whole run fits the next
            // track; otherwise the item falls back to its keep-with-next chain, so a section
            // taller than a track still flows and splits normally.
            val needed =
                item.sectionIndex?.takeIf { it in keepTogetherSections }
                    ?.let { wholeSection[index]?.takeIf { whole -> whole <= nextTrackHeight() } }
                    ?: keptTogetherHeight(flow.body, index,
                        maxHeightMillimeters = content.heightMillimeters)

            // An item at the top of a track is placed even when it overflows only when the next
            // track could not hold it either, so an item taller than the content area cannot loop
            // through empty tracks and pages.
            if ((!atTrackStart || needed <= nextTrackHeight()) &&
                cursor + needed > content.bottomMillimeters + 0.005f) {

                // Advancing from the last track closes the page, so the cursor then sits at the
                // top of the first track of a fresh page.
                advanceTrack()

                val cont = item.continuation

                // The continuation band is reprinted only when it and the moved item together fit
                // an empty track's height; otherwise the item opens the track alone.
                if (cont != null &&
                    cont.heightMillimeters + item.heightMillimeters <= content.heightMillimeters) {

                    place(item = cont)
                }
            }

            place(item = item)
        }

        // A trailing page is closed only when it holds items; an empty flow still yields one page,
        // so a document never has zero pages.
        if (placedCount > 0 || pages.isEmpty()) closePage()

        return pages
    }

    private class Flow(
        // Items spanning the banner width at the top of the first page.
        val banner: List<FlowItem>,
        val body: List<FlowItem>,
    )

    /**
     * One unit of the flow. [build] turns the rect the item is placed in into
     * its blocks. [keepWithNext] ties the item to the one below it so the two
     * move to a new track together when they fit.
     */
    private class FlowItem(
        val heightMillimeters: Float,
        val keepWithNext: Boolean = false,
        // A gap that is dropped at the top of a track.
        val isSpacer: Boolean = false,
        // The section this item belongs to, for whole-section heights.
        val sectionIndex: Int? = null,
        // Placed first when this item opens a new track.
        val continuation: FlowItem? = null,
        val build: (GameplanRect) -> List<GameplanBlock> = { emptyList() },
    )

    /** A gameplan section resolved against the playbook. */
    private data class ResolvedSection(
        val title: String,
        val note: String?,
        val plays: List<Play>,
        val accents: List<Color>,
        val bandPalette: GameplanBandPalette,
        val categoryIds: Set<String>,
        val showBand: Boolean,
        val includeBlankNoteRow: Boolean,
        // The section's rows print without drawings.
        val hideDrawing: Boolean,
    )

    /** One candidate cell grid for a column track. */
    private class CellGeometry(
        val columns: Int,
        val rows: Int,
        val cellWidthMillimeters: Float,
        val cellHeightMillimeters: Float,
        val textRowHeightMillimeters: Float,
        val diagramWidthMillimeters: Float,
    )

    private class Candidate(
        val geometry: CellGeometry,
        val pageCount: Int,
    )
}
