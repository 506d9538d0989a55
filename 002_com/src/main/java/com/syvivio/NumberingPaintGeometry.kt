package com.syvivio

import kotlin.math.floor
import kotlin.math.max

/**
 * Pure geometry for the wristband numbering overlay. Kept free of Compose
 * types so the derivations can be checked without drawing.
 */
internal object NumberingPaintGeometry {
    /** Badge horizontal padding from text to circle edge (~1.0mm). */
    const val BADGE_TEXT_PADDING_MILLIMETERS = 1f

    // Legend text — 3mm.
    const val LEGEND_TEXT_SIZE_MILLIMETERS = 3f
    /**
     * The line height is larger than the 3mm text size, which leaves a 1mm gap between legend
     * lines.
     */
    const val LEGEND_LINE_HEIGHT_MILLIMETERS = 4f
    const val LEGEND_PADDING_MILLIMETERS = 1f
    const val LEGEND_SWATCH_MILLIMETERS = 2.5f
    const val LEGEND_SWATCH_GAP_MILLIMETERS = 1f
    const val LEGEND_ENTRY_GAP_MILLIMETERS = 2.5f

    /** The smallest legend text size still considered readable. */
    const val LEGEND_MIN_TEXT_SIZE_MILLIMETERS = 1.5f

    /**
     * Badge width — text + padding, capped at [cellWidth] and never narrower
     * than [todayWidth].
     */
    fun badgeWidth(
        todayWidth: Float,
        textWidth: Float,
        padding: Float,
        cellWidth: Float,
    ): Float = maxOf(
        todayWidth,
        minOf(textWidth + padding, cellWidth),
    )

    /**
     * Legend entry text — exactly `"<name> = page <n>"` (1-based).
     */
    fun legendText(name: String, index: Int): String =
        "$name = page ${index + 1}"

    /**
     * Lines that fit the footer frame, floored at 1. The `+ 0.001f`
     * absorbs float error so an exact fit is not lost to rounding down.
     */
    fun legendLineCapacity(
        frameHeight: Float,
        lineHeight: Float,
        padding: Float,
    ): Int {
        // Both top and bottom padding come out of the frame. For example, a 20mm frame with 1mm
        // padding leaves 18mm, which at 4mm per line gives floor(4.5) = 4 lines.
        val usable = frameHeight - padding * 2
        // At least one line is always returned, even when the padding is larger than the frame.
        return max(1, floor((usable / lineHeight) + 0.001f).toInt())
    }

    /**
     * Greedy in-order line breaker. Entries are never reordered; the break
     * predicate is `current isNotEmpty && usedWidth + entryWidth > available`,
     * so a single entry wider than the frame still gets its own line rather
     * than being dropped.
     */
    fun legendLines(
        entryWidths: List<Float>,
        availableWidth: Float,
    ): List<List<Int>> {
        val lines = mutableListOf<List<Int>>()
        var current = mutableListOf<Int>()
        var usedWidth = 0f
        // For widths 3, 4, 5 in a frame 8 wide, the result is [[0, 1], [2]], because 7 + 5 is more
        // than 8.
        entryWidths.forEachIndexed { index, width ->
            if (current.isNotEmpty() && usedWidth + width > availableWidth) {
                lines.add(current)
                current = mutableListOf()
                usedWidth = 0f
            }
            current.add(index)
            usedWidth += width
        }
        // The last line is still open when the loop ends, so it has to be added here. An empty
        // input gives an empty list.
        if (current.isNotEmpty()) {
            lines.add(current)
        }
        return lines
    }
}
