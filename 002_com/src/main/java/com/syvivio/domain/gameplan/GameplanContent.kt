package com.syvivio.domain.gameplan

import com.syvivio.domain.numbering.PlayCodeFormat

/**
 * Bundle of all the toggles that shape what a gameplan contains and how it looks.
 */
data class GameplanContent(
    /** Draw names in plays? */
    val includeNames: Boolean = true,
    /** Draw play codes in plays? */
    val includeCodes: Boolean = false,
    /** Draw routes/formations? */
    val includeDrawing: Boolean = true,
    /** Draw tag labels? */
    val includeTags: Boolean = true,
    /** Stamp italic play numbers? */
    val includePlayNumber: Boolean = true,
    /** Draw the small black mark box on each play? */
    val includeMarkBox: Boolean = true,
    /** Format of printed play codes. */
    val playCodeFormat: PlayCodeFormat = PlayCodeFormat.FULL,
    /** Small page number under each play? */
    val includePageLegend: Boolean = true,
    /** Group by page? Off by default. */
    val sortByPage: Boolean = false,
    /** Draws the short hash marks flanking the LOS? Off by default. */
    val drawMiddleLine: Boolean = false,
    /** Draws the full-width LOS line with labeled tick marks? Off by default. */
    val drawYardLines: Boolean = false,
    /** Draws the small "5" ring marks along the X-axis? On by default. */
    val draw5YardLines: Boolean = true,
    /** Play-number stamp size nudge, -2..2 steps (0 = default). */
    val playNumberSize: Int = 0,
    /** Play-name stamp size nudge, -2..2 steps (0 = default). */
    val playNameSize: Int = 0,
    /** Play-code stamp size nudge, -2..2 steps (0 = default). */
    val playCodeSize: Int = 0,
    /** Route thickness nudge, -2..2 steps (slim ↔ thick). */
    val routeThickness: Int = 0,
    /**
     * Yards of field drawn behind the LOS. Together with [visibleYardsAhead] this
     * makes up [visibleYards].
     */
    val visibleYardsBehind: Int = 12,
    /**
     * Yards of field drawn ahead of the LOS. See [visibleYardsBehind].
     */
    val visibleYardsAhead: Int = 15,
) {
    /**
     * Total field width drawn (behind + ahead of the LOS), in yards; falls back to 27
     * when the sum isn't positive.
     */
    val visibleYards: Int get() = (visibleYardsBehind + visibleYardsAhead).takeIf { it > 0 } ?: 27

    /**
     * Bounds for the four size nudges and routeThickness; nothing in this class clamps the values,
     * so callers must keep them within -2..2.
     */
    companion object {
        /**
         * With the defaults, visibleYards is 12 + 15 = 27, the same as its fallback; a sum of zero
         * or less (for example 0 + 0 or -5 + 3) also gives 27.
         */
        const val SIZE_OFFSET_MIN = -2
        const val SIZE_OFFSET_MAX = 2
    }
}
