package com.syvivio.domain.gameplan

import com.syvivio.domain.FootballType

/**
 * Page geometry, football type, pages and field-diagram drawing options for one gameplan; every
 * diagram on every page uses the same settings.
 */
data class GameplanDocument(
    /** Page width in millimeters. */
    val pageWidthMillimeters: Float,

    /** Page height in millimeters. */
    val pageHeightMillimeters: Float,

    /** Football type of the plan. */
    val footballType: FootballType,

    val pages: List<GameplanPage>,

    /** Include the middle line in the field diagrams. */
    val drawMiddleLine: Boolean = false,

    /** Include minor field lines in the field diagrams. */
    val drawYardLines: Boolean = false,

    /** Include lines every 5 yards in the field diagrams. Default: true. */
    val draw5YardLines: Boolean = true,

    /** Thickness setting for route lines in the field diagrams. Default: 0. */
    val routeThickness: Int = 0,

    /** Yards before the line of scrimmage included in field previews. Default: 12. */
    val visibleYardsBehind: Int = 12,

    /** Yards after the line of scrimmage included in field previews. Default: 15. */
    val visibleYardsAhead: Int = 15,
) {
    /**
     * Common paper sizes in millimeters, portrait order: width is always the shorter side, so a
     * landscape page swaps the pair.
     */
    companion object {
        const val A4_WIDTH_MILLIMETERS: Float   = 210f
        const val A4_HEIGHT_MILLIMETERS: Float  = 297f
        const val A3_WIDTH_MILLIMETERS: Float   = 297f
        const val A3_HEIGHT_MILLIMETERS: Float  = 420f
        const val A5_WIDTH_MILLIMETERS: Float   = 148f
        const val A5_HEIGHT_MILLIMETERS: Float  = 210f
        /**
         * Letter is rounded to whole millimeters: 8.5 in is 215.9 mm and 11 in is 279.4 mm.
         */
        const val LETTER_WIDTH_MILLIMETERS: Float  = 216f   // 8.5 in
        const val LETTER_HEIGHT_MILLIMETERS: Float = 279f   // 11 in
    }

    /**
     * Play cells from all pages in page order, then block order within each page; other block
     * kinds are dropped, and empty pages add nothing.
     */
    val playBlocks: List<GameplanBlock.PlayCell>
        get() = pages.flatMap { it.blocks.filterIsInstance<GameplanBlock.PlayCell>() }
}
