/*
 * Turns a preset, playbook and team into a paginated gameplan of positioned blocks, measured in
 * millimeters on a page. build resolves the sections, splits the content area into column tracks,
 * and tries every cell geometry from gridCandidates by flowing the sections through flowItems and
 * counting pages with a dry-run paginate. The geometry with the best page count wins. Sections are
 * then greedily kept whole as long as the page count does not rise, and a final non-dry paginate
 * builds the blocks. Each FlowItem pairs a height with a deferred build lambda, so counting passes
 * measure the layout without creating blocks.
 */
package com.syvivio.domain.gameplan

import androidx.compose.ui.graphics.Color
import com.syvivio.domain.Category
import com.syvivio.domain.Play
import com.syvivio.domain.PlayBook
import com.syvivio.domain.Team
import kotlin.math.ceil
import kotlin.math.floor
import kotlin.math.max
import kotlin.math.min

/**
 * Holds no mutable state of its own: every function derives its result from its arguments and the
 * constants below, so repeated build calls with the same inputs give the same layout.
 */
object GameplanLayout {
    const val HORIZONTAL_MARGIN = 8f
    /**
     * Same value as HORIZONTAL_MARGIN; the layout code here reads the unsuffixed names.
     */
    const val HORIZONTAL_MARGIN_MILLIMETERS = HORIZONTAL_MARGIN
    const val TOP_MARGIN = 6f
    const val TOP_MARGIN_MILLIMETERS = TOP_MARGIN
    const val BOTTOM_MARGIN = 6f
    const val BOTTOM_MARGIN_MILLIMETERS = BOTTOM_MARGIN
    /**
     * Default minimum cell and diagram width, used when the preset sets no usable minimum;
     * minPlayWidth caps it at the column width.
     */
    const val MIN_PLAY_WIDTH_MILLIMETERS = 30f
    /**
     * Floor for an explicit preset minimum: an explicit 10 mm becomes 15 mm whenever the column is
     * wider than 15 mm.
     */
    const val MIN_EXPLICIT_PLAY_WIDTH_MILLIMETERS = 15f
    /**
     * Upper bounds on the columns and rows of play cells per column track that gridCandidates will
     * try.
     */
    const val MAX_COLUMNS = 12
    const val MAX_ROWS = 24
    /**
     * Gutter between column tracks; with n tracks the content loses n − 1 gutters, e.g. 3 tracks
     * on 194 mm leave (194 − 12) / 3 ≈ 60.67 mm each.
     */
    const val COLUMN_GUTTER_MILLIMETERS = 6f
    /**
     * resolvedColumnCount drops tracks until each is at least this wide.
     */
    const val MIN_COLUMN_WIDTH_MILLIMETERS = 25f

    // header, section band and note geometry
    private const val HEADER_TITLE_SIZE_MILLIMETERS = 7f
    private const val HEADER_DETAIL_SIZE_MILLIMETERS = 4f
    private const val HEADER_PADDING_MILLIMETERS = 1f
    private const val SECTION_BAND_HEIGHT_MILLIMETERS = 8f
    private const val SECTION_BAND_TITLE_SIZE_MILLIMETERS = 4.5f
    private const val SECTION_GAP_MILLIMETERS = 3f
    private const val NOTE_TEXT_SIZE_MILLIMETERS = 3f
    private const val NOTE_LINE_HEIGHT_MILLIMETERS = 4f
    private const val NOTE_PADDING_MILLIMETERS = 1f
    private const val MAX_NOTE_LINES = 6
    /**
     * Notes estimate a glyph as half the text size, so 3 mm note text counts 1.5 mm per character
     * when guessing how much fits on a line.
     */
    private const val AVERAGE_GLYPH_WIDTH_RATIO = 0.5f

    // page number strip and in-cell chrome geometry
    private const val PAGE_NUMBER_STRIP_MILLIMETERS = 6f
    private const val MARK_BOX_MILLIMETERS = 4f
    /**
     * In diagram cells the mark box is also limited to this fraction of the cell's smaller side.
     */
    private const val MARK_BOX_MAX_CELL_FRACTION = 0.22f
    private const val BOTTOM_ROW_GUTTER_MILLIMETERS = 0.75f
    private const val TEXT_LEFT_INSET_MILLIMETERS = 0.25f
    /**
     * Added to the number text size to get the number badge's width and height.
     */
    private const val NUMBER_BADGE_WIDTH_PADDING_MILLIMETERS = 1.5f
    private const val NUMBER_BADGE_HEIGHT_PADDING_MILLIMETERS = 0.5f

    // base sizes of the in-cell text, grown by the content's size steps
    private const val PLAY_NUMBER_SIZE_MILLIMETERS = 3f
    private const val PLAY_NAME_SIZE_MILLIMETERS = 2.5f
    private const val PLAY_CODE_SIZE_MILLIMETERS = 2f

    // with a diagram, in-cell text may grow to at most this fraction of the cell's smaller side
    private const val PLAY_TEXT_MAX_CELL_FRACTION = 0.16f
    /**
     * Millimeters added per size step; textRowHeight and playCell both multiply the content's step
     * counts by these.
     */
    private const val PLAY_NUMBER_SIZE_STEP_MILLIMETERS = 0.5f
    private const val PLAY_NAME_SIZE_STEP_MILLIMETERS = 0.3f
    private const val PLAY_CODE_SIZE_STEP_MILLIMETERS = 0.5f

    // plays that no section claims land in this section
    const val OTHERS_SECTION_NAME = "Others"

    // separators for a title composed from a section's category names
    const val ALL_CATEGORIES_TITLE_SEPARATOR = " & "
    const val ANY_CATEGORIES_TITLE_SEPARATOR = " / "

    // text-row height contributions
    const val TEXT_ROW_BASE_PADDING_MILLIMETERS = 2f
    const val TEXT_ROW_NUMBER_HEIGHT_MILLIMETERS = 2.5f
    const val TEXT_ROW_NAME_HEIGHT_MILLIMETERS = 3.5f
    const val TEXT_ROW_CODE_HEIGHT_MILLIMETERS = 3.5f
    const val MIN_TEXT_ROW_HEIGHT_MILLIMETERS = 5f

    // text cells never grow wider than this
    const val MAX_TEXT_CELL_WIDTH_MILLIMETERS = 95f

    /**
     * Joins trimmed category names with " & " when a play must match all categories and " / " when
     * any suffices, so Run and Pass give "Run & Pass" or "Run / Pass". An empty category list
     * joins to an empty string and falls back to a 1-based number, e.g. index 0 gives "Section 1".
     */
    fun defaultSectionTitle(
        categories: List<Category>,
        matchAll: Boolean,
        index: Int,
    ): String {
        val separator =
            if (matchAll) ALL_CATEGORIES_TITLE_SEPARATOR else ANY_CATEGORIES_TITLE_SEPARATOR
        val joined = categories.joinToString(separator) { it.name.trim() }
        return joined.ifBlank { "Section ${index + 1}" }
    }

    /**
     * Height of a diagram-free play row: 2 mm padding plus a base height and size steps for each
     * included line. With all three lines at step 0 it is 2 + 2.5 + 3.5 + 3.5 = 11.5 mm; with no
     * lines it is 2 mm, raised to the 5 mm floor. gridCandidates stores it so sections that hide
     * diagrams use it as their row height.
     */
    fun textRowHeight(content: GameplanContent): Float {
        var height = TEXT_ROW_BASE_PADDING_MILLIMETERS
        if (content.includePlayNumber) {
            height += TEXT_ROW_NUMBER_HEIGHT_MILLIMETERS + content.playNumberSize * PLAY_NUMBER_SIZE_STEP_MILLIMETERS
        }
        if (content.includeNames) {
            height += TEXT_ROW_NAME_HEIGHT_MILLIMETERS + content.playNameSize * PLAY_NAME_SIZE_STEP_MILLIMETERS
        }
        if (content.includeCodes) {
            height += TEXT_ROW_CODE_HEIGHT_MILLIMETERS + content.playCodeSize * PLAY_CODE_SIZE_STEP_MILLIMETERS
        }
        return max(height, MIN_TEXT_ROW_HEIGHT_MILLIMETERS)
    }

    /**
     * The page size defaults to the preset's page layout but can be overridden. categories
     * supplements the categories found on the plays when naming sections and picking accent
     * colors. The returned document carries the pages plus the drawing options and the resolved
     * yard window a renderer needs.
     */
    fun build(
        preset: Gameplan,
        playbook: PlayBook,
        team: Team,
        categories: List<Category> = emptyList(),
        pageWidthMillimeters: Float = preset.pageLayout.pageWidthMillimeters,
        pageHeightMillimeters: Float = preset.pageLayout.pageHeightMillimeters,
    ): GameplanDocument {
        val sections = resolveSections(preset, playbook, categories)
        val pageNumberStrip = PAGE_NUMBER_STRIP_MILLIMETERS
        // The content area is the page minus 8 mm left and right and 6 mm top and bottom; a 210 ×
        // 297 mm page leaves 194 × 285 mm.
        val content =
            GameplanRect(
                xMillimeters = HORIZONTAL_MARGIN,
                yMillimeters = TOP_MARGIN,
                widthMillimeters = pageWidthMillimeters - HORIZONTAL_MARGIN * 2f,
                heightMillimeters = pageHeightMillimeters - TOP_MARGIN - BOTTOM_MARGIN,
            )
        val tracks = columnTracks(content, preset.pageLayout.columns)
        // All tracks share one width and height, so the first stands for any column when sizing
        // cells and section notes. resolvedColumnCount returns at least 1, so first() always has a
        // track.
        val column = tracks.first()
        // banners span the first `bannerColumns` columns
        val bannerTracks = preset.pageLayout.bannerColumns.coerceIn(1, tracks.size)
        // With three 60.67 mm tracks and two banner columns the banner is 127.33 mm wide, spanning
        // the gutter between them.
        val bannerWidth = bannerWidthMillimeters(tracks, bannerTracks)
        // an unset yard window falls back to 12 behind / 15 ahead
        val yardBehind: Int
        val yardAhead: Int
        // A window summing to 0 or less counts as unset, and then both defaults are used together;
        // a partly set window, e.g. 0 behind and 10 ahead, is kept as is.
        if (preset.content.visibleYardsBehind + preset.content.visibleYardsAhead > 0) {
            yardBehind = preset.content.visibleYardsBehind
            yardAhead = preset.content.visibleYardsAhead
        } else {
            yardBehind = 12
            yardAhead = 15
        }
        // The diagram's width-to-height ratio: the field's width in yards over the visible yard
        // depth. A field 54 yards wide with the default 27-yard window gives 2, so a flush cell 60
        // mm wide is 30 mm tall.
        val aspect = team.footballType.fieldWidthYards / (yardBehind + yardAhead).toFloat()
        // play numbers follow the playbook's order, not the section order
        val playNumbers = playbook.plays.withIndex().associate { (order, play) -> play.id to order + 1 }
        // drawing geometry is only used when at least one section renders diagrams
        val hasDrawings = preset.content.includeDrawing && sections.any { !it.hideDrawing }
        // Every candidate geometry is scored by a full dry-run pagination with no kept sections;
        // only its page count is kept.
        val candidates =
            gridCandidates(preset, column, aspect, hasDrawings).map { geometry ->
                val pages =
                    paginate(
                        flowItems(
                            preset = preset,
                            playbook = playbook,
                            sections = sections,
                            playNumbers = playNumbers,
                            geometry = geometry,
                            bannerWidthMillimeters = bannerWidth,
                            column = column,
                        ),
                        content = content,
                        tracks = tracks,
                        bannerTracks = bannerTracks,
                        preset = preset,
                        pageNumberStripMillimeters = pageNumberStrip,
                        dryRun = true,
                    ).size
                Candidate(geometry, pages)
            }
        // minWith keeps the first of several equal candidates, so on a full tie the order produced
        // by gridCandidates decides.
        val best =
            if (hasDrawings) {
                // fewer pages first; at equal count the bigger plays, then fewer cells
                candidates.minWith(
                    compareBy<Candidate> { it.pageCount }
                        .thenByDescending { it.geometry.diagramWidthMillimeters }
                        .thenByDescending { it.geometry.cellHeightMillimeters }
                        .thenBy { it.geometry.columns * it.geometry.rows },
                )
            } else {
                // fewest pages; at equal count more columns, then wider cells
                candidates.minWith(
                    compareBy<Candidate> { it.pageCount }
                        .thenByDescending { it.geometry.columns }
                        .thenByDescending { it.geometry.cellWidthMillimeters },
                )
            }.geometry
        // The winning geometry's flow is built once more and reused for the budget, the
        // keep-together trials and the final layout.
        val bestFlow =
            flowItems(
                preset = preset,
                playbook = playbook,
                sections = sections,
                playNumbers = playNumbers,
                geometry = best,
                bannerWidthMillimeters = bannerWidth,
                column = column,
            )
        // keep each section whole wherever that adds no pages
        val budget =
            paginate(bestFlow, content, tracks, bannerTracks, preset, pageNumberStrip, true)
                .size
        // Greedy in section order: a section joins the kept set only if, together with those
        // already kept, the page count stays within budget. If keeping section 0 adds a page it is
        // dropped and section 1 is tried with an empty set; no other combinations are tried.
        var kept = emptySet<Int>()
        sections.indices.forEach { index ->
            val candidateSet = kept + index
            val pages =
                paginate(bestFlow, content, tracks, bannerTracks, preset, pageNumberStrip, true, candidateSet)
                    .size
            if (pages <= budget) kept = candidateSet
        }
        // Only this last pass builds blocks (dryRun false), using the kept set chosen above.
        return GameplanDocument(
            pageWidthMillimeters = pageWidthMillimeters,
            pageHeightMillimeters = pageHeightMillimeters,
            footballType = team.footballType,
            pages = paginate(bestFlow, content, tracks, bannerTracks, preset, pageNumberStrip, false, kept),
            drawMiddleLine = preset.content.drawMiddleLine,
            drawYardLines = preset.content.drawYardLines,
            draw5YardLines = preset.content.draw5YardLines,
            routeThickness = preset.content.routeThickness,
            yardsBehind = yardBehind,
            yardsAhead = yardAhead,
        )
    }

    /**
     * Turns the preset's sections into plays, titles, notes and band colors. With no sections the
     * whole playbook becomes one untitled section without a band. Each section filters the
     * playbook independently, so a play can appear in several sections. Plays matched by none go
     * to an Others section when the preset asks for it.
     */
    private fun resolveSections(
        preset: Gameplan,
        playbook: PlayBook,
        categories: List<Category>,
    ): List<ResolvedSection> {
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
                    hideDrawing = false,
                ),
            )
        }
        // The categories passed to build come after the plays' own, so when both share an id
        // associateBy keeps the passed one. Ids that resolve to nothing are dropped below.
        val categoryById = (playbook.plays.flatMap { it.categories } + categories).associateBy { it.id }
        val resolved =
            preset.orderedSections.mapIndexed { sectionIndex, section ->
                val ids = section.categoryIds.toSet()
                // a blank title is composed from the categories' names
                // every play matching this section
                val plays = playbook.plays.filter { play -> section.matches(play) }
                // Sorted by category index, so accents and composed titles follow category order
                // rather than the order of ids listed on the section.
                val sectionCategories =
                    section.categoryIds.mapNotNull { categoryById[it] }.sortedBy { it.index }
                val accents = sectionCategories.map { it.formattedColor }
                ResolvedSection(
                    title =
                        section.name.trim().ifBlank {
                            defaultSectionTitle(sectionCategories, section.matchAllCategories, sectionIndex)
                        },
                    note = section.note?.trim()?.takeIf { it.isNotBlank() },
                    plays = plays,
                    accents = accents,
                    bandPalette = GameplanBandPalette.of(section.bandColor, accents.firstOrNull(), preset.sectionBandAlpha),
                    categoryIds = ids,
                    showBand = true,
                    includeBlankNoteRow = preset.blankNoteRowFor(section),
                    hideDrawing = section.hideDrawing,
                )
            }
        // Ids of plays claimed by at least one section; a play in several sections counts once.
        val claimed = resolved.flatMap { it.plays }.map { it.id }.toSet()
        val orphans = playbook.plays.filterNot { play -> claimed.contains(play.id) }
        // Others appears only when the preset enables it and at least one play is unclaimed;
        // unlike the no-sections fallback, it shows a band.
        if (!preset.includeOthersSection || orphans.isEmpty()) return resolved
        return resolved +
            ResolvedSection(
                title = OTHERS_SECTION_NAME,
                note = null,
                plays = orphans,
                accents = emptyList(),
                bandPalette = GameplanBandPalette.neutral,
                categoryIds = emptySet(),
                showBand = true,
                includeBlankNoteRow = preset.includeBlankNoteRow,
                // diagram-free exactly when every other section hides its diagrams
                hideDrawing = resolved.isNotEmpty() && resolved.all { section -> section.hideDrawing },
            )
    }

    /**
     * Splits the content width into equal tracks separated by 6 mm gutters, each spanning the full
     * content height. With 194 mm and 3 tracks each is 60.67 mm, starting at x = 8, 74.67 and
     * 141.33.
     */
    private fun columnTracks(
        content: GameplanRect,
        requestedColumns: Int,
    ): List<GameplanRect> {
        val count = resolvedColumnCount(content, requestedColumns)
        val gutter = if (count > 1) COLUMN_GUTTER_MILLIMETERS else 0f
        val width = (content.widthMillimeters - gutter * (count - 1)) / count
        return (0 until count).map { index ->
            GameplanRect(
                xMillimeters = content.xMillimeters + index * (width + gutter),
                yMillimeters = content.yMillimeters,
                widthMillimeters = width,
                heightMillimeters = content.heightMillimeters,
            )
        }
    }

    /**
     * Measured from the first track's left edge to the right edge of track bannerTracks − 1, so it
     * includes the gutters between them. build coerces bannerTracks into 1..tracks.size, so the
     * index is in range.
     */
    private fun bannerWidthMillimeters(
        tracks: List<GameplanRect>,
        bannerTracks: Int,
    ): Float = tracks[bannerTracks - 1].rightMillimeters - tracks.first().xMillimeters

    /**
     * Starts from the requested count, at least 1, and removes one track at a time until each is
     * at least 25 mm wide; a single track is accepted at any width. For 194 mm and 12 requested, 7
     * tracks give 22.57 mm and 6 give 27.33 mm, so 6 are used.
     */
    private fun resolvedColumnCount(
        content: GameplanRect,
        requestedColumns: Int,
    ): Int {
        var count = requestedColumns.coerceAtLeast(1)
        while (count > 1) {
            val width = (content.widthMillimeters - COLUMN_GUTTER_MILLIMETERS * (count - 1)) / count
            if (width >= MIN_COLUMN_WIDTH_MILLIMETERS) {
                break
            }
            count -= 1
        }
        return count
    }

    /**
     * A finite, positive explicit minimum is clamped to 15 mm..column width; otherwise 30 mm is
     * used. Both paths cap at the column width, so a 12 mm column yields 12 mm and floor(column /
     * minimum) is always at least 1.
     */
    private fun minPlayWidth(
        preset: Gameplan,
        column: GameplanRect,
    ): Float {
        val explicit = preset.minPlayWidthMillimeters
        if (explicit != null && explicit.isFinite() && explicit > 0) {
            // never narrower than 15mm (or the column), never wider than the column
            return explicit.coerceIn(
                minOf(MIN_EXPLICIT_PLAY_WIDTH_MILLIMETERS, column.widthMillimeters),
                column.widthMillimeters,
            )
        }
        return minOf(MIN_PLAY_WIDTH_MILLIMETERS, column.widthMillimeters)
    }

    /**
     * Lists cell geometries for one column track. Without diagrams, each candidate is a column
     * count with text-row-height cells. With diagrams, each column count contributes one flush
     * candidate at the field's aspect, plus stretched candidates for every row count whose diagram
     * stays at least the minimum width. build scores each candidate by its page count.
     */
    private fun gridCandidates(
        preset: Gameplan,
        column: GameplanRect,
        aspect: Float,
        hasDrawings: Boolean,
    ): List<CellGeometry> {
        val textHeight = textRowHeight(preset.content)
        val minWidth = minPlayWidth(preset, column)
        if (!hasDrawings) {
            // text cells: one candidate per column count, cells no wider than
            // MAX_TEXT_CELL_WIDTH_MILLIMETERS and no narrower than the minimum play width
            val minColumns = maxOf(1, ceil(column.widthMillimeters / MAX_TEXT_CELL_WIDTH_MILLIMETERS).toInt()).coerceAtMost(MAX_COLUMNS)
            val maxColumns = floor(column.widthMillimeters / minWidth).toInt().coerceIn(minColumns, MAX_COLUMNS)
            // Recorded on the candidate only; paginate stacks rows by height, not by this count.
            // For 285 mm and 11.5 mm rows it is 24.
            val rows = maxOf(1, floor(column.heightMillimeters / textHeight).toInt())
            return (minColumns..maxColumns).map { count ->
                val cellWidth = column.widthMillimeters / count
                CellGeometry(
                    columns = count,
                    rows = rows,
                    cellWidthMillimeters = cellWidth,
                    cellHeightMillimeters = textHeight,
                    textRowHeightMillimeters = textHeight,
                    diagramWidthMillimeters = cellWidth,
                )
            }
        }
        // drawing cells: every column/row count whose diagram stays at least the minimum width
        val maxColumns = floor(column.widthMillimeters / minWidth).toInt().coerceIn(1, MAX_COLUMNS)
        val maxRows = floor(column.heightMillimeters / minWidth).toInt().coerceIn(1, MAX_ROWS)
        val candidates = mutableListOf<CellGeometry>()
        for (count in 1..maxColumns) {
            val cellWidth = column.widthMillimeters / count
            // With aspect 2, a 60.67 mm cell is 30.33 mm tall and fits floor(285 / 30.33) = 9
            // rows.
            val naturalHeight = cellWidth / aspect
            // flush: cells at the field's natural aspect, the diagram filling the cell width
            val flush =
                if (naturalHeight <= column.heightMillimeters && cellWidth >= minWidth) {
                    val rows = max(1, floor(column.heightMillimeters / naturalHeight).toInt())
                    CellGeometry(
                        columns = count,
                        rows = rows,
                        cellWidthMillimeters = cellWidth,
                        cellHeightMillimeters = naturalHeight,
                        textRowHeightMillimeters = textHeight,
                        diagramWidthMillimeters = cellWidth,
                    )
                } else {
                    null
                }
            // stretched: rows tile the column's full height, the diagram fit and centered
            val stretched =
                (1..maxRows).mapNotNull { rows ->
                    val cellHeight = column.heightMillimeters / rows
                    val diagramWidth = minOf(aspect * cellHeight, cellWidth)
                    if (diagramWidth < minWidth) {
                        null
                    } else {
                        CellGeometry(
                            columns = count,
                            rows = rows,
                            cellWidthMillimeters = cellWidth,
                            cellHeightMillimeters = cellHeight,
                            textRowHeightMillimeters = textHeight,
                            diagramWidthMillimeters = diagramWidth,
                        )
                    }
                }
            candidates += listOfNotNull(flush) + stretched
        }
        // Empty only when no column count passes either test, e.g. a column so short that even one
        // row leaves the diagram under the minimum width.
        if (candidates.isNotEmpty()) {
            return candidates
        }
        // degenerate page: one cell filling the column
        return listOf(
            CellGeometry(
                columns = 1,
                rows = 1,
                cellWidthMillimeters = column.widthMillimeters,
                cellHeightMillimeters = column.heightMillimeters,
                textRowHeightMillimeters = textHeight,
                diagramWidthMillimeters =
                    minOf(
                        aspect * column.heightMillimeters,
                        column.widthMillimeters,
                    ),
            ),
        )
    }

    /**
     * Builds the banner (header and header note, at banner width) and the body in section order: a
     * 3 mm spacer before every section but the first, then the band, the section note, one row
     * item per chunk of geometry.columns plays, and an optional blank note row. A spacer and the
     * footer note close the body. Row heights depend on the geometry, so build rebuilds the flow
     * for each candidate.
     */
    private fun flowItems(
        preset: Gameplan,
        playbook: PlayBook,
        sections: List<ResolvedSection>,
        playNumbers: Map<String, Int>,
        geometry: CellGeometry,
        bannerWidthMillimeters: Float,
        column: GameplanRect,
    ): Flow {
        val bannerWidth = bannerWidthMillimeters
        val banner =
            listOfNotNull(
                headerItem(preset, playbook),
                noteItem(preset.header.note, GameplanNoteRole.Header, bannerWidth),
            )
        val body = mutableListOf<FlowItem>()
        sections.forEachIndexed { index, section ->
            if (index > 0) {
                // breathing room before the next section's band
                body += FlowItem(height = SECTION_GAP_MILLIMETERS, isSpacer = true)
            }
            val band =
                if (section.showBand) {
                    bandItem(section, continued = false, sectionIndex = index)
                } else {
                    null
                }
            if (band != null) body += band
            noteItem(section.note, GameplanNoteRole.Section, column.widthMillimeters, index)?.let { body += it }
            // Created once per section and shared by all its rows; paginate places it only when a
            // row is pushed into a new column or page.
            val continuationBand =
                if (section.showBand) {
                    bandItem(section, continued = true, sectionIndex = index)
                } else {
                    null
                }
            // chunked fills rows left to right and the last row may be short, e.g. 7 plays in 3
            // columns give rows of 3, 3 and 1.
            section.plays.chunked(geometry.columns).forEach { row ->
                body +=
                    rowItem(
                        chunk = row,
                        section = section,
                        sectionIndex = index,
                        preset = preset,
                        playNumbers = playNumbers,
                        geometry = geometry,
                        continuationBand = continuationBand,
                    )
            }
            if (section.includeBlankNoteRow) {
                body +=
                    blankNoteRowItem(section, index, preset, geometry, continuationBand)
            }
        }
        // The footer spacer is added only when a footer note exists; neither carries a section
        // index, so neither joins a section group.
        noteItem(preset.footerNote, GameplanNoteRole.Footer, column.widthMillimeters)?.let {
            body += FlowItem(height = SECTION_GAP_MILLIMETERS, isSpacer = true)
            body += it
        }
        return Flow(banner, body)
    }

    private fun headerItem(
        preset: Gameplan,
        playbook: PlayBook,
    ): FlowItem? {
        val header = preset.header
        val subtitle = header.subtitle?.trim()?.takeIf { it.isNotBlank() }
        val version = header.version?.trim()?.takeIf { it.isNotBlank() }
        // whitespace-only fields count as unset
        val explicitTitle = header.title?.trim()?.takeIf { it.isNotBlank() }
        // with no title, subtitle or version the header takes no space
        if (explicitTitle == null && subtitle == null && version == null) {
            return null
        }
        // a missing title falls back to the playbook name
        val title = explicitTitle ?: playbook.name.trim()
        // the version is shown in parentheses
        val versionLabel = version?.let { "($it)" }
        // 7 + 1 × 2 = 9 mm, or 9 + 4 + 1 = 14 mm with a subtitle; the version shares the title
        // line and adds no height.
        val height =
            HEADER_TITLE_SIZE_MILLIMETERS + HEADER_PADDING_MILLIMETERS * 2f +
                (if (subtitle != null) HEADER_DETAIL_SIZE_MILLIMETERS + HEADER_PADDING_MILLIMETERS else 0f)
        return FlowItem(
            height = height,
            keepWithNext = true,
            build = { rect ->
                listOf(
                    GameplanBlock.Header(
                        rect = rect,
                        title = title,
                        subtitle = subtitle,
                        version = versionLabel,
                        titleSize = HEADER_TITLE_SIZE_MILLIMETERS,
                        detailSize = HEADER_DETAIL_SIZE_MILLIMETERS,
                    ),
                )
            },
        )
    }

    /**
     * The opening band keeps with the next item, so paginate moves it to the next column together
     * with what follows when both do not fit. The continued copy does not keep with the next item.
     * playCount is the section's full play count in both.
     */
    private fun bandItem(
        section: ResolvedSection,
        continued: Boolean,
        sectionIndex: Int,
    ): FlowItem =
        FlowItem(
            height = SECTION_BAND_HEIGHT_MILLIMETERS,
            keepWithNext = !continued,
            sectionIndex = sectionIndex,
            build = { rect ->
                listOf(
                    GameplanBlock.SectionBand(
                        rect = rect,
                        title = section.title,
                        playCount = section.plays.size,
                        accents = section.accents,
                        titleSize = SECTION_BAND_TITLE_SIZE_MILLIMETERS,
                        continued = continued,
                        background = section.bandPalette.background,
                        titleColor = section.bandPalette.title,
                    ),
                )
            },
        )

    /**
     * Estimates the line count from the text length rather than measuring glyphs. A 60.67 mm
     * column fits floor(60.67 / 1.5) = 40 characters per line, so a 100-character note takes 3
     * lines and 3 × 4 + 2 = 14 mm. Lines are capped at 6, so no note is taller than 26 mm; null or
     * blank text gives no item.
     */
    private fun noteItem(
        raw: String?,
        role: GameplanNoteRole,
        widthMillimeters: Float,
        /** null for document-level notes (header, footer); set for a section's own note */
        sectionIndex: Int? = null,
    ): FlowItem? {
        val text = raw?.trim()?.takeIf { it.isNotBlank() } ?: return null
        val charsPerLine =
            maxOf(
                1,
                floor(widthMillimeters / (NOTE_TEXT_SIZE_MILLIMETERS * AVERAGE_GLYPH_WIDTH_RATIO)).toInt(),
            )
        val lines = ceil(text.length.toFloat() / charsPerLine).toInt().coerceIn(1, MAX_NOTE_LINES)
        val height = lines * NOTE_LINE_HEIGHT_MILLIMETERS + NOTE_PADDING_MILLIMETERS * 2f
        return FlowItem(
            height = height,
            // a section note stays with the rows that follow it
            keepWithNext = role == GameplanNoteRole.Section,
            sectionIndex = sectionIndex,
            build = { rect ->
                listOf(
                    GameplanBlock.Note(
                        rect = rect,
                        text = text,
                        role = role,
                        size = NOTE_TEXT_SIZE_MILLIMETERS,
                    ),
                )
            },
        )
    }

    /**
     * One body item per row of plays; its build lays cells left to right at the geometry's cell
     * width from the track's left edge. Cell width is the column width divided by the column
     * count, so a full row fills the track exactly.
     */
    private fun rowItem(
        chunk: List<Play>,
        section: ResolvedSection,
        sectionIndex: Int,
        preset: Gameplan,
        playNumbers: Map<String, Int>,
        geometry: CellGeometry,
        continuationBand: FlowItem?,
    ): FlowItem {
        // a section that hides drawings uses the text-row height; the column count stays
        // the same for every section
        val drawing = preset.content.includeDrawing && !section.hideDrawing
        val rowHeight = if (drawing) geometry.cellHeightMillimeters else geometry.textRowHeightMillimeters
        return FlowItem(
            height = rowHeight,
            sectionIndex = sectionIndex,
            continuation = continuationBand,
            build = { rect ->
                chunk.mapIndexed { index, play ->
                    val frame =
                        GameplanRect(
                            xMillimeters = rect.xMillimeters + index * geometry.cellWidthMillimeters,
                            yMillimeters = rect.yMillimeters,
                            widthMillimeters = geometry.cellWidthMillimeters,
                            heightMillimeters = rowHeight,
                        )
                    playCell(frame, play, section, preset, playNumbers, geometry.diagramWidthMillimeters)
                }
            },
        )
    }

    /**
     * An empty row after a section's plays; it carries the section index and continuation band, so
     * it paginates like a play row.
     */
    private fun blankNoteRowItem(
        section: ResolvedSection,
        sectionIndex: Int,
        preset: Gameplan,
        geometry: CellGeometry,
        continuationBand: FlowItem?,
    ): FlowItem {
        // the blank row uses the same height as the owning section's play rows
        val drawing = preset.content.includeDrawing && !section.hideDrawing
        val rowHeight = if (drawing) geometry.cellHeightMillimeters else geometry.textRowHeightMillimeters
        return FlowItem(
            height = rowHeight,
            sectionIndex = sectionIndex,
            continuation = continuationBand,
            build = { rect -> listOf(GameplanBlock.BlankNoteRow(rect = rect)) },
        )
    }

    /**
     * One play cell: the number badge sits bottom-left, the text to its right, the square
     * mark box bottom-right, and the diagram, if any, is centered in the cell.
     */
    private fun playCell(
        frame: GameplanRect,
        play: Play,
        section: ResolvedSection,
        preset: Gameplan,
        playNumbers: Map<String, Int>,
        diagramWidthMillimeters: Float,
    ): GameplanBlock.PlayCell {
        val content = preset.content
        // The cell's smaller side scales the mark box and caps text in diagram cells; a 30 × 15 mm
        // cell gives 15.
        val cellScale = min(frame.widthMillimeters, frame.heightMillimeters)
        // cells of a section that hides drawings show text only
        val drawing = content.includeDrawing && !section.hideDrawing
        val markFrame =
            when {
                !content.includeMarkBox -> null
                drawing -> {
                    // In a diagram cell the side is min(4, 0.22 × 15) = 3.3 mm for that 15 mm
                    // example. Text cells use 4 mm, but at most the row height minus 1 and never
                    // under 2 mm, so a 5 mm row still gets 4 mm.
                    val side = minOf(MARK_BOX_MILLIMETERS, cellScale * MARK_BOX_MAX_CELL_FRACTION)
                    GameplanRect(
                        xMillimeters = frame.rightMillimeters - side,
                        yMillimeters = frame.bottomMillimeters - side,
                        widthMillimeters = side,
                        heightMillimeters = side,
                    )
                }
                else -> {
                    val side = minOf(MARK_BOX_MILLIMETERS, frame.heightMillimeters - 1f).coerceAtLeast(2f)
                    GameplanRect(frame.rightMillimeters - side, frame.bottomMillimeters - side, side, side)
                }
            }
        // with a diagram, text is capped at a fraction of the cell
        val textCap = if (drawing) cellScale * PLAY_TEXT_MAX_CELL_FRACTION else cellScale
        fun sized(
            restingMillimeters: Float,
            steps: Int,
            stepMillimeters: Float,
        ): Float = min(restingMillimeters + steps * stepMillimeters, textCap)
        val numberSize = sized(PLAY_NUMBER_SIZE_MILLIMETERS, content.playNumberSize, PLAY_NUMBER_SIZE_STEP_MILLIMETERS)
        val numberFrame =
            if (!content.includePlayNumber) {
                null
            } else {
                // For 3 mm text the badge is 4.5 × 3.5 mm, clamped to the cell and anchored at the
                // bottom-left corner.
                val width = (numberSize + NUMBER_BADGE_WIDTH_PADDING_MILLIMETERS).coerceIn(1f, frame.widthMillimeters)
                val height = (numberSize + NUMBER_BADGE_HEIGHT_PADDING_MILLIMETERS).coerceIn(1f, frame.heightMillimeters)
                GameplanRect(frame.xMillimeters, frame.bottomMillimeters - height, width, height)
            }
        // The text area runs from just right of the badge, or the cell's left edge, to a gutter
        // before the mark box, or the cell's right edge, over the full cell height. In a crowded
        // cell the width clamps to 0 instead of going negative.
        val textLeft = (numberFrame?.rightMillimeters ?: frame.xMillimeters) + TEXT_LEFT_INSET_MILLIMETERS
        val textRight = markFrame?.let { it.xMillimeters - BOTTOM_ROW_GUTTER_MILLIMETERS } ?: frame.rightMillimeters
        val textFrame =
            GameplanRect(
                xMillimeters = textLeft,
                yMillimeters = frame.yMillimeters,
                widthMillimeters = (textRight - textLeft).coerceAtLeast(0f),
                heightMillimeters = frame.heightMillimeters,
            )
        // Fields whose content flag is off are null, and a blank code is null too; the diagram
        // rect exists only when this section draws diagrams.
        return GameplanBlock.PlayCell(
            rect = frame,
            play = play,
            number = if (content.includePlayNumber) playNumbers[play.id] else null,
            name = if (content.includeNames) play.name.trim() else null,
            code = if (content.includeCodes) play.code?.trim()?.takeIf { it.isNotBlank() } else null,
            diagramRect = if (drawing) diagramFrame(frame, diagramWidthMillimeters) else null,
            includeTags = content.includeTags,
            numberRect = numberFrame,
            textRect = textFrame,
            markRect = markFrame,
            numberSize = numberSize,
            nameSize = sized(PLAY_NAME_SIZE_MILLIMETERS, content.playNameSize, PLAY_NAME_SIZE_STEP_MILLIMETERS),
            codeSize = sized(PLAY_CODE_SIZE_MILLIMETERS, content.playCodeSize, PLAY_CODE_SIZE_STEP_MILLIMETERS),
        )
    }

    /**
     * Clips the diagram to the cell width, then centers a narrower diagram horizontally over the
     * full cell height: a 50 mm diagram in a 60.67 mm cell starts 5.33 mm in.
     */
    private fun diagramFrame(
        frame: GameplanRect,
        diagramWidthMillimeters: Float,
    ): GameplanRect {
        val width = minOf(diagramWidthMillimeters, frame.widthMillimeters)
        // a full-width diagram fills the cell; a narrower one is centered
        return if (width >= frame.widthMillimeters) {
            frame
        } else {
            GameplanRect(
                xMillimeters = frame.xMillimeters + (frame.widthMillimeters - width) / 2f,
                yMillimeters = frame.yMillimeters,
                widthMillimeters = width,
                heightMillimeters = frame.heightMillimeters,
            )
        }
    }

    /**
     * Height that must fit before items[index] is placed: the item itself plus each following item
     * reached through keepWithNext, stopping at the first addition that would pass
     * maxHeightMillimeters. A band of 8 mm keeping with a 14 mm note keeping with a 30 mm row
     * needs 52 mm. The cap keeps the requirement within one empty column, but the item itself
     * always counts even when taller.
     */
    private fun keptTogetherHeight(
        items: List<FlowItem>,
        index: Int,
        maxHeightMillimeters: Float,
    ): Float {
        var total = items[index].heightMillimeters
        var needed = total
        var cursor = index
        while (items[cursor].keepWithNext) {
            val next = items.getOrNull(cursor + 1) ?: break
            total += next.heightMillimeters
            if (total > maxHeightMillimeters) break
            needed = total
            cursor += 1
        }
        return needed
    }

    /** total height of every contiguous run of one section's items, keyed by the run's
     *  first index — lets the paginator keep section groups whole */
    private fun wholeSectionHeights(items: List<FlowItem>): Map<Int, Float> {
        val heights = mutableMapOf<Int, Float>()
        var runStart = -1
        var runSection: Int? = null
        var total = 0f

        // Records the run just ended; runStart −1 marks a run of items without a section.
        fun close() {
            if (runStart >= 0) heights[runStart] = total
        }
        items.forEachIndexed { index, item ->
            if (item.sectionIndex != runSection) {
                close()
                runSection = item.sectionIndex
                runStart = if (item.sectionIndex != null) index else -1
                total = 0f
            }
            total += item.heightMillimeters
        }
        close()
        return heights
    }

    /**
     * Places the banner once at the top of the first page across the banner columns, then walks
     * the body. It fills the current track top to bottom, moves to the next track, and after the
     * last track starts a new page. With dryRun only the counters and cursor move and no block is
     * built. The local functions below share the track index, cursor, placed count and open
     * blocks, so the order of their calls matters.
     */
    private fun paginate(
        flow: Flow,
        content: GameplanRect,
        tracks: List<GameplanRect>,
        bannerTracks: Int,
        preset: Gameplan,
        pageNumberStripMillimeters: Float,
        dryRun: Boolean,
        /** section indices whose play group is kept whole where it fits */
        keepTogetherSections: Set<Int> = emptySet(),
    ): List<GameplanPage> {
        val pages = mutableListOf<GameplanPage>()
        val blocks = mutableListOf<GameplanBlock>()
        // a dry run only counts pages and builds no blocks
        var placedCount = 0
        var trackIndex = 0
        var bannerHeight = 0f
        var cursor = content.yMillimeters
        val bannerWidth = bannerWidthMillimeters(tracks, bannerTracks)

        // the banner occupies the first bannerTracks columns on the first page only
        for (item in flow.banner) {
            val rect =
                GameplanRect(
                    xMillimeters = content.xMillimeters,
                    yMillimeters = cursor,
                    widthMillimeters = bannerWidth,
                    heightMillimeters = item.heightMillimeters,
                )
            if (!dryRun) blocks += item.build(rect)
            placedCount += 1
            cursor += item.heightMillimeters
            bannerHeight += item.heightMillimeters
        }

        // On the first page the banner columns start below the banner; all other tracks, and every
        // track on later pages, start at the content top.
        fun trackTop(index: Int): Float = content.yMillimeters + if (pages.isEmpty() && index < bannerTracks) bannerHeight else 0f

        // Page numbers sit in a strip directly below the content, inside the 6 mm bottom margin.
        // The page is added before the cursor is reset, so trackTop already sees a non-empty page
        // list and the new page starts at the content top.
        fun closePage() {
            if (preset.header.includePageNumber && !dryRun) {
                blocks +=
                    GameplanBlock.PageNumber(
                        rect =
                            GameplanRect(
                                xMillimeters = content.xMillimeters,
                                yMillimeters = content.bottomMillimeters,
                                widthMillimeters = content.widthMillimeters,
                                heightMillimeters = pageNumberStripMillimeters,
                            ),
                        text = (pages.size + 1).toString(),
                    )
            }
            pages += GameplanPage(pages.size + 1, content, blocks.toList())
            blocks.clear()
            placedCount = 0
            trackIndex = 0
            cursor = trackTop(trackIndex)
        }

        fun place(item: FlowItem) {
            val track = tracks[trackIndex]
            val rect =
                GameplanRect(
                    xMillimeters = track.xMillimeters,
                    yMillimeters = cursor,
                    widthMillimeters = track.widthMillimeters,
                    heightMillimeters = item.heightMillimeters,
                )
            if (!dryRun) blocks += item.build(rect)
            placedCount += 1
            cursor += item.heightMillimeters
        }

        fun advanceTrack() {
            if (trackIndex + 1 < tracks.size) {
                trackIndex += 1
                cursor = trackTop(trackIndex)
            } else {
                closePage()
            }
        }

        // Height of the next empty track: the next column on this page, below the banner on page
        // one, or the first column of a new page. With 285 mm content and a 14 mm banner, the
        // second banner column of page one offers 291 − 20 = 271 mm.
        fun nextTrackHeight(): Float = content.bottomMillimeters - (if (trackIndex + 1 < tracks.size) trackTop(trackIndex + 1) else content.yMillimeters)
        val wholeSections = wholeSectionHeights(flow.body)

        flow.body.forEachIndexed { index, item ->
            val atTrackStart = cursor <= trackTop(trackIndex) + 0.005f
            if (item.isSpacer) {
                // a gap is placed only mid-column and only when it fits
                if (!atTrackStart && cursor + item.heightMillimeters <= content.bottomMillimeters + 0.005f) {
                    place(item)
                }
                return@forEachIndexed
            }
            // a kept-together section moves whole if its whole group fits the next column,
            // otherwise the keep-with-next height applies
            val needed =
                if (item.sectionIndex != null && keepTogetherSections.contains(item.sectionIndex)) {
                    // The group height is used only if it fits an empty next track; otherwise the
                    // normal chain applies, so a section too long for one column still flows
                    // across columns.
                    val wholeGroup = wholeSections[index]
                    if (wholeGroup != null && wholeGroup <= nextTrackHeight()) {
                        wholeGroup
                    } else {
                        keptTogetherHeight(flow.body, index, content.heightMillimeters)
                    }
                } else {
                    keptTogetherHeight(flow.body, index, content.heightMillimeters)
                }
            // An item at the top of a track is placed even if it overflows, so an over-tall item
            // cannot stall pagination.
            if (!atTrackStart && cursor + needed > content.bottomMillimeters + 0.005f) {
                advanceTrack()
                // After a move, a play or blank note row gets its continued band first, provided
                // band and row together fit a full track; bands and notes carry no continuation.
                item.continuation?.let { band ->
                    if (band.heightMillimeters + item.heightMillimeters <= content.heightMillimeters) {
                        place(band)
                    }
                }
            }
            place(item)
        }
        // Closes a trailing partial page; when nothing was placed and no page exists, one empty
        // page is still emitted, so the result is never empty.
        if (placedCount > 0 || pages.isEmpty()) closePage()
        return pages
    }

    /**
     * categoryIds holds the preset section's ids as given, including ids that resolved to no
     * category; the fallback and Others sections use an empty set.
     */
    private class ResolvedSection(
        val title: String,
        val note: String?,
        val plays: List<Play>,
        // colors of the section's categories, in category order
        val accents: List<Color>,
        val bandPalette: GameplanBandPalette,
        val categoryIds: Set<String>,
        val showBand: Boolean,
        val includeBlankNoteRow: Boolean,
        val hideDrawing: Boolean,
    )

    /** Banner items laid across the banner columns, and the body flowed through the columns. */
    private class Flow(
        val banner: List<FlowItem>,
        val body: List<FlowItem>,
    )

    /**
     * A geometry paired with the page count of its dry run.
     */
    private class Candidate(
        val geometry: CellGeometry,
        val pageCount: Int,
    )

    /**
     * keepWithNext chains an item to the next body item in keptTogetherHeight. Spacer items are
     * dropped at track starts and when they would overflow. build runs only in non-dry passes, and
     * only for items actually placed.
     */
    private class FlowItem(
        val height: Float,
        val keepWithNext: Boolean = false,
        val isSpacer: Boolean = false,
        /** the owning section's index, or null for header, footer and spacer items */
        val sectionIndex: Int? = null,
        /** band placed first when this item has to start a new column or page */
        val continuation: FlowItem? = null,
        val build: (GameplanRect) -> List<GameplanBlock> = { emptyList() },
    ) {
        // Reads the same value as height; paginate and keptTogetherHeight use this name.
        val heightMillimeters: Float get() = height
    }

    /**
     * cellHeightMillimeters is the row height for sections that draw diagrams, and
     * textRowHeightMillimeters the row height for those that don't. diagramWidthMillimeters can be
     * narrower than the cell in stretched candidates, and rows only breaks ties among diagram
     * candidates.
     */
    private class CellGeometry(
        val columns: Int,
        val rows: Int,
        val cellWidthMillimeters: Float,
        val cellHeightMillimeters: Float,
        val textRowHeightMillimeters: Float,
        val diagramWidthMillimeters: Float,
    )
}
