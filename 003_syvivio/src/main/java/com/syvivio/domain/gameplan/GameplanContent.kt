package com.syvivio.domain.gameplan

/**
 * What the Gameplan view shows and how large it shows it.
 *
 * Holds both the display toggles (which elements paint) and the size tuning for the
 * play number / name / code. The sizes are integer *offsets* relative to a per-element
 * default, so `0` draws at the base size; negatives shrink, positives grow, within
 * [SIZE_OFFSET_MIN]..[SIZE_OFFSET_MAX].
 */
data class GameplanContent(
    val includeNames: Boolean = true,
    val includeCodes: Boolean = false,
    val includeDrawing: Boolean = true,
    val includeTags: Boolean = true,
    /** Whether the play number section paints. */
    val includePlayNumber: Boolean = true,
    /** Whether the mark box section paints. */
    val includeMarkBox: Boolean = true,
    /** Whether the pitch paints a middle line. */
    val drawMiddleLine: Boolean = false,
    /** Whether the pitch paints the regular yard lines. */
    val drawYardLines: Boolean = false,
    /** Whether the pitch paints the 5-yard lines. */
    val draw5YardLines: Boolean = true,
    /** Play-number size preset, [SIZE_OFFSET_MIN] (-2) .. [SIZE_OFFSET_MAX] (+2). */
    val playNumberSize: Int = 0,
    /** Play-name size preset, [SIZE_OFFSET_MIN] (-2) .. [SIZE_OFFSET_MAX] (+2). */
    val playNameSize: Int = 0,
    /** Play-code size preset, [SIZE_OFFSET_MIN] (-2) .. [SIZE_OFFSET_MAX] (+2). */
    val playCodeSize: Int = 0,
    /** Route-line thickness preset, [SIZE_OFFSET_MIN] (-2) .. [SIZE_OFFSET_MAX] (+2). */
    val routeThickness: Int = 0,
    /** How many yards of the field show *behind* the line of scrimmage. */
    val visibleYardsBehind: Int = 12,
    /** How many yards of the field show *ahead of* the line of scrimmage. */
    val visibleYardsAhead: Int = 15,
) {
    /** Total yards of the field the pitch shows; falls back to 27 when the sum is not positive. */
    val visibleYards: Int
        get() {
            // With the defaults, 12 + 15 gives 27, the same as the fallback. A negative side still
            // counts toward the sum, so -2 and 15 give 13.
            val total = visibleYardsBehind + visibleYardsAhead
            // A zero or negative sum would leave the pitch with no extent, so the default 27-yard
            // span is used instead. For example, 0 and 0 gives 27.
            return if (total > 0) total else 27
        }

    companion object {
        /** Inclusive bounds for every size preset — two steps either side of the default. */
        const val SIZE_OFFSET_MIN = -2
        /**
         * These constants are not applied inside this class, so the size fields themselves stay
         * unclamped here.
         */
        const val SIZE_OFFSET_MAX = 2
    }
}
