/*
 * Builds a printable wristband plan from a play book by resolving its play codes and choosing a
 * sequential or a page-based path. The sequential path lets the distribution calculator lay the
 * plays across sheets, labels them by position, and records fit problems as issues. The page-based
 * path either flattens the numbering pages into one run and reuses the sequential layout with
 * page-coded labels, or gives each non-empty numbering page its own sheet. Labels, decorations and
 * sheets are built in the plan's play-book order, so they line up by index.
 */
package com.syvivio.domain.wristband

import androidx.compose.ui.graphics.Color
import com.syvivio.domain.FootballType
import com.syvivio.domain.PlayBook
import com.syvivio.domain.Wristband
import com.syvivio.domain.Wristband.DistributionMode
import com.syvivio.domain.WristbandPage
import com.syvivio.domain.numbering.PlayCode
import com.syvivio.domain.numbering.PlayCodeFormat
import com.syvivio.domain.numbering.PlayCodes
import com.syvivio.domain.numbering.PlayNumbering
import com.syvivio.domain.numbering.ResolvedNumbering
import com.syvivio.domain.numbering.ResolvedPage

/**
 * Turns the play book's resolved numbering and the wristband's settings
 * into a layout it can print: which label each play prints, which order
 * the plays follow, how those plays are grouped onto wristband pages, and
 * what frame colours each of those pages carries.
 */
object WristbandNumbering {
    /**
     * Badge colours used for plain sequential numbers.
     */
    private val SEQUENTIAL_BADGE = Color.Black to Color.White

    /**
     * Any resolved mode other than SEQUENTIAL takes the page-based path.
     */
    fun plan(
        playBook: PlayBook,
        wristband: Wristband,
        footballType: FootballType,
    ): WristbandNumberingPlan {
        val resolved = PlayCodes.resolve(playBook)
        return if (resolved.mode == PlayNumbering.Mode.SEQUENTIAL) {
            sequentialPlan(resolved, playBook, wristband, footballType)
        } else {
            pagePlan(resolved, playBook, wristband, footballType)
        }
    }

    private fun sequentialPlan(
        resolved: ResolvedNumbering,
        playBook: PlayBook,
        wristband: Wristband,
        footballType: FootballType,
    ): WristbandNumberingPlan {
        val pages = WristbandDistributionCalculator.calculatePages(
            wristband = wristband,
            footballType = footballType,
            playCount = playBook.plays.size,
        )
        // A manual band with no pages counts as automatic here, so the manual capacity check is
        // skipped for it.
        val automatic = wristband.distributionMode == DistributionMode.AUTOMATIC ||
            wristband.pages.isEmpty()
        // The fit issue needs drawings on, at least one play, and a calculator capacity of zero
        // plays per page.
        val doesNotFit = automatic &&
            wristband.includeDrawing &&
            playBook.plays.isNotEmpty() &&
            WristbandDistributionCalculator.maxPlaysPerPage(wristband, footballType) == 0
        // Manual capacity is the sum of the plays on every returned sheet; for example, sheets of
        // 8 and 6 give 14, and a 16-play book then reports ManualPagesTooSmall(14, 16).
        val manualCapacity = if (automatic) null else pages.sumOf { it.plays }
        val issues = buildList {
            if (doesNotFit) add(WristbandNumberingIssue.WristbandDoesNotFit)
            if (manualCapacity != null && manualCapacity < playBook.plays.size) {
                add(WristbandNumberingIssue.ManualPagesTooSmall(manualCapacity, playBook.plays.size))
            }
        }
        // Labels are 1-based positions in the given play list, drawn with black fill and white
        // text.
        val labels = playBook.plays.indices.map { index ->
            label((index + 1).toString(), SEQUENTIAL_BADGE)
        }
        return WristbandNumberingPlan(
            resolved = resolved,
            playBook = playBook,
            wristband = wristband.copy(pages = pages),
            render = WristbandNumberingRender(labels, pages.map { WristbandPageDecoration() }),
            issues = issues,
        )
    }

    private fun pagePlan(
        resolved: ResolvedNumbering,
        playBook: PlayBook,
        wristband: Wristband,
        footballType: FootballType,
    ): WristbandNumberingPlan {
        // Empty numbering pages are left out of printing but still reported as EmptyPageSkipped
        // further down.
        val printed = resolved.pages.filter { it.plays.isNotEmpty() }
        if (!wristband.followNumberingPages) {
            // The band ignores numbering pages, so plays from the non-empty pages are joined in
            // page order and laid out like a sequential book. Only the labels and, when pageFrame
            // is set, the decorations are replaced afterwards.
            val grouped = playBook.copy(plays = printed.flatMap { it.plays })
            val plan = sequentialPlan(resolved, grouped, wristband, footballType)
            // getValue throws if a printed play has no resolved code.
            val codes = grouped.plays.map { resolved.codes.getValue(it.id) }
            val labels = codes.map { pageLabel(it, resolved.mode, wristband) }
            val decorations = if (wristband.pageFrame) {
                personalDecorations(
                    sheets = plan.wristband.pages,
                    colors = codes.map { it.color },
                )
            } else {
                plan.render.pages
            }
            return plan.copy(render = WristbandNumberingRender(labels, decorations))
        }
        val capacity = WristbandDistributionCalculator.maxPlaysPerPage(wristband, footballType)
        // Oversized pages are reported, but they are still printed below. A capacity of zero flags
        // every non-empty page.
        val issues = resolved.pages.mapNotNull { page ->
            when {
                page.plays.isEmpty() ->
                    WristbandNumberingIssue.EmptyPageSkipped(page.page.id)
                page.plays.size > capacity ->
                    WristbandNumberingIssue.PageDoesNotFit(page.page.id, capacity)
                else -> null
            }
        }
        val pages = if (printed.isEmpty()) {
            emptyList()
        } else {
            // Each printed page goes to the calculator as one single-row sheet in MANUAL mode; for
            // example, pages of 5 and 3 plays become sheets of 5 and 3 columns.
            WristbandDistributionCalculator.calculatePages(
                wristband.copy(
                    pages = printed.map { it.plays.size.asPage(wristband) },
                    distributionMode = DistributionMode.MANUAL,
                ),
                footballType,
                printed.sumOf { it.plays.size },
            )
        }
        val labels = printed.flatMap { page ->
            page.plays.map { play ->
                pageLabel(resolved.codes.getValue(play.id), resolved.mode, wristband)
            }
        }
        val grouped = playBook.copy(plays = printed.flatMap { it.plays })
        return WristbandNumberingPlan(
            resolved = resolved,
            playBook = grouped,
            wristband = wristband.copy(pages = pages),
            render = WristbandNumberingRender(
                labels = labels,
                pages = printed.zip(pages) { numbering, sheet -> decoration(numbering, wristband, sheet) },
            ),
            issues = issues,
        )
    }

    /**
     * SHORT when the band asks for the page initial in BY_PAGE numbering,
     * NUMBER otherwise. The badge takes the code's colours only when the
     * band colours numbers by page.
     */
    private fun pageLabel(
        code: PlayCode,
        mode: PlayNumbering.Mode,
        wristband: Wristband,
    ): WristbandPlayLabel {
        // SHORT is used only in BY_PAGE mode with pageInitialInNumber set; every other case prints
        // NUMBER.
        val format = if (mode == PlayNumbering.Mode.BY_PAGE && wristband.pageInitialInNumber) {
            PlayCodeFormat.SHORT
        } else {
            PlayCodeFormat.NUMBER
        }
        val badge = if (wristband.colourNumberByPage) {
            code.badgeColors()
        } else {
            SEQUENTIAL_BADGE
        }
        return label(code.format(format), badge)
    }

    private fun decoration(
        numberingPage: ResolvedPage,
        wristband: Wristband,
        sheet: WristbandPage,
    ): WristbandPageDecoration = if (wristband.pageFrame) {
        // Every cell of the sheet takes the numbering page's colour.
        framedIn(sheet, numberingPage.page.color)
    } else {
        WristbandPageDecoration()
    }

    /**
     * Slices the play-ordered colours across the band's sheets by each
     * sheet's own play count.
     */
    private fun personalDecorations(
        sheets: List<WristbandPage>,
        colors: List<Color?>,
    ): List<WristbandPageDecoration> {
        // start carries over from sheet to sheet, so each sheet takes the next run of colours.
        // With sheets of 4 and 4 and 6 colours, the slices cover 0..4 and 4..6.
        var start = 0
        return sheets.map { sheet ->
            val end = minOf(start + sheet.plays, colors.size)
            // Clamping to the colour count gives later sheets an empty slice once the colours run
            // out, instead of an out-of-range index.
            val slice = colors.subList(minOf(start, end), end).also { start = end }
            // Non-null only when the slice holds exactly one distinct colour and that colour is
            // not null.
            val painted = slice.distinct().singleOrNull()
            when {
                painted != null -> framedIn(sheet, painted)
                // Also matches an empty slice, which gets an unframed decoration.
                slice.all { it == null } -> WristbandPageDecoration()
                else -> WristbandPageDecoration(List(sheet.cells) { index -> slice.getOrNull(index) })
            }
        }
    }

    /**
     * Fills all columns × rows cells with one colour.
     */
    private fun framedIn(sheet: WristbandPage, color: Color): WristbandPageDecoration =
        WristbandPageDecoration(List(sheet.cells) { color })

    private val WristbandPage.cells: Int
        get() = columns * rows

    /**
     * first is the badge fill and second is its text colour.
     */
    private fun label(
        text: String,
        badge: Pair<Color, Color>,
    ) = WristbandPlayLabel(
        text = text,
        badgeFill = badge.first,
        badgeText = badge.second,
    )

    /**
     * One full-length sheet holding [this] many plays, so a run of play
     * numbers can be sliced onto the band's real sheet lengths.
     */
    private fun Int.asPage(wristband: Wristband) = WristbandPage(
        columns = this,
        rows = 1,
        playWidth = wristband.widthMillimeters.toFloat() / this,
        plays = this,
    )
}
