package com.syvivio.domain.wristband

import androidx.compose.ui.graphics.Color
import com.syvivio.domain.Wristband
import com.syvivio.domain.WristbandPage
import kotlin.math.min

/**
 * Wristband page decoration geometry, in wristband millimeters: the number badge sizes and the
 * per-cell frame bands drawn around custom-colored cells.
 */
object WristbandDecorationGeometry {

    /** Padding added around the number to get the badge width. */
    const val BADGE_PADDING_MILLIMETERS = 1.5f

    /** Padding added to the number size to get the badge height. */
    const val BADGE_VERTICAL_PADDING_MILLIMETERS = 0.5f

    /** Minimum room a measured text width must leave inside the base badge width. */
    const val BADGE_MIN_INNER_MARGIN_MILLIMETERS = 0.5f

    /** Upper bound for the frame stroke width. */
    const val PLAY_FRAME_STROKE_MILLIMETERS = 0.5f

    /** Stroke width of the per-cell frame, in millimeters. */
    fun frameStroke(cellWidthMillimeters: Float, cellHeightMillimeters: Float): Float {
        // Callers must pass positive, finite sizes. A zero or NaN cell size fails fast here
        // instead of producing NaN bands.
        require(cellWidthMillimeters > 0f && cellWidthMillimeters.isFinite())
        require(cellHeightMillimeters > 0f && cellHeightMillimeters.isFinite())
        // The stroke is capped at an eighth of the smaller cell side. A 2 by 3 mm cell gets 0.25,
        // while cells of 4 mm and up get the full 0.5.
        return min(PLAY_FRAME_STROKE_MILLIMETERS,
            min(cellWidthMillimeters, cellHeightMillimeters) / 8f)
    }

    /** The printed number size: 3 mm plus half of the wristband's play number size. */
    fun numberSizeMillimeters(wristband: Wristband): Float =
        3f + wristband.playNumberSize / 2f

    /** The badge base width: the number size plus the badge padding. */
    fun baseBadgeWidthMillimeters(numberSizeMillimeters: Float): Float =
        numberSizeMillimeters + BADGE_PADDING_MILLIMETERS

    /** The badge height: the number size plus the vertical padding. */
    fun badgeHeightMillimeters(numberSizeMillimeters: Float): Float =
        numberSizeMillimeters + BADGE_VERTICAL_PADDING_MILLIMETERS

    /**
     * The badge width at a measured [textWidthMillimeters]: the base width while the text still
     * fits it with the minimum inner margin, otherwise the text width plus the badge padding.
     */
    fun badgeWidthMillimeters(
        numberSizeMillimeters: Float,
        textWidthMillimeters: Float,
    ): Float {
        val baseWidth = baseBadgeWidthMillimeters(numberSizeMillimeters)
        // With number size 4, the base width is 5.5. A 5.0 mm text fits, since 5.0 + 0.5 ≤ 5.5,
        // and keeps 5.5. A 5.2 mm text grows the badge to 6.7.
        return if (textWidthMillimeters + BADGE_MIN_INNER_MARGIN_MILLIMETERS <= baseWidth) {
            baseWidth
        } else {
            textWidthMillimeters + BADGE_PADDING_MILLIMETERS
        }
    }

    /**
     * The cell frames of one page, index `row * columns + column`. A page without decoration
     * gets no colors, so every entry is null.
     */
    fun pageCellFrames(
        wristband: Wristband,
        page: WristbandPage,
        decoration: WristbandPageDecoration?,
    ): List<WristbandCellFrame?> {
        return cellFrames(
            columns = page.columns,
            rows = page.rows,
            colors = decoration?.cellColors ?: emptyList(),
            cellWidthMillimeters = page.playWidth,
            cellHeightMillimeters =
                (wristband.heightMillimeters - wristband.verticalMargin * 2f) / page.rows,
        )
    }

    /**
     * The cell frames for a raw grid. Colors are sparse (index `row * columns + column`);
     * out-of-grid neighbors count as uncolored. Only colored cells get a frame.
     */
    fun cellFrames(
        columns: Int,
        rows: Int,
        colors: List<Color?>,
        cellWidthMillimeters: Float,
        cellHeightMillimeters: Float,
    ): List<WristbandCellFrame?> {
        fun colorAt(column: Int, row: Int): Color? {
            if (column !in 0..<columns || row !in 0..<rows) {
                return null
            }
            // A colors list shorter than the grid leaves the trailing cells uncolored instead of
            // throwing.
            return colors.getOrNull(row * columns + column)
        }

        val cellCount = columns * rows
        // With no colored cell, frameStroke is never called, so zero or non-finite cell sizes do
        // not throw here. A negative product of columns and rows yields an empty list rather than
        // a failure.
        if (cellCount <= 0 || colors.none { it != null }) {
            return List(cellCount.coerceAtLeast(0)) { null }
        }
        val stroke = frameStroke(cellWidthMillimeters, cellHeightMillimeters)
        val bands = CellBands(stroke, cellWidthMillimeters, cellHeightMillimeters)
        // Entries follow row-major order, matching the colors index.
        return List(cellCount) { index ->
            val column = index % columns
            val row = index / columns
            val color = colorAt(column, row)
            if (color != null) {
                // A side or corner is framed wherever the neighbor there has a different color.
                val sides = CellSides(
                    top = colorAt(column, row - 1) != color,
                    right = colorAt(column + 1, row) != color,
                    bottom = colorAt(column, row + 1) != color,
                    left = colorAt(column - 1, row) != color,
                )
                // Each flag compares the diagonal neighbor, with out-of-grid positions counting as
                // null. It only has an effect where both adjoining sides are unframed.
                val concaveCorners = CellCorners(
                    topLeft = colorAt(column - 1, row - 1) != color,
                    topRight = colorAt(column + 1, row - 1) != color,
                    bottomRight = colorAt(column + 1, row + 1) != color,
                    bottomLeft = colorAt(column - 1, row + 1) != color,
                )
                WristbandCellFrame(
                    color = color,
                    bands = bands.of(sides, concaveCorners),
                    content = contentRect(
                        sides.passedBy(concaveCorners),
                        stroke,
                        cellWidthMillimeters,
                        cellHeightMillimeters,
                    ),
                )
            } else {
                null
            }
        }
    }

    /** The cell rectangle kept clear of the bands on the [passed] sides. */
    private fun contentRect(
        passed: CellSides,
        stroke: Float,
        width: Float,
        height: Float,
    ): WristbandPageRect {
        val clearance = stroke * 2f
        val left = if (passed.left) clearance else 0f
        val right = if (passed.right) clearance else 0f
        val top = if (passed.top) clearance else 0f
        // The bottom keeps 1.5 strokes of clearance, while the other sides keep 2. That equals the
        // bottom band's inner edge, so content reaches the bottom band but stays half a stroke
        // clear of the others. At stroke 0.5 the clearances are 1.0 and 0.75.
        val bottom = if (passed.bottom) stroke * 1.5f else 0f
        return WristbandPageRect(
            xMillimeters = left,
            yMillimeters = top,
            widthMillimeters = width - left - right,
            heightMillimeters = height - top - bottom,
        )
    }

    /**
     * The sides a band runs along: the framed sides, plus top and bottom where a corner band
     * sits next to an unframed left or right side.
     */
    private fun CellSides.passedBy(concave: CellCorners): CellSides = copy(
        top = top || !left && concave.topLeft || !right && concave.topRight,
        bottom = bottom || !left && concave.bottomLeft || !right && concave.bottomRight,
    )

    /**
     * The band rectangles for one cell, in cell-local millimeters: a strip along each framed
     * side plus a corner square for each framed corner whose two sides are both unframed.
     */
    private class CellBands(
        stroke: Float,
        private val width: Float,
        private val height: Float,
    ) {
        // Each band runs from half a stroke to one and a half strokes in from the cell edge.
        private val near = stroke / 2
        // At stroke 0.5, a band spans 0.25 to 0.75 mm in from the edge.
        private val far = stroke * 1.5f

        fun of(sides: CellSides, diagonal: CellCorners): List<WristbandPageRect> = buildList {
            // When a side is framed, the perpendicular bands start half a stroke in, so they meet
            // its band at the corner. Otherwise they run to the cell edge and join the band in the
            // neighboring cell of the same color.
            val startX = if (sides.left) near else 0f
            val endX = if (sides.right) width - near else width
            val startY = if (sides.top) near else 0f
            val endY = if (sides.bottom) height - near else height
            if (sides.top) add(span(startX, near, endX, far))
            if (sides.bottom) add(span(startX, height - far, endX, height - near))
            if (sides.left) add(span(near, startY, far, endY))
            if (sides.right) add(span(width - far, startY, width - near, endY))
            // A corner square covers the notch where two same-colored neighbors meet a differently
            // colored diagonal. It is drawn only when neither adjoining strip exists, since a
            // strip already covers that corner.
            if (!sides.top && !sides.left && diagonal.topLeft) add(span(0f, 0f, far, far))
            if (!sides.top && !sides.right && diagonal.topRight)
                add(span(width - far, 0f, width, far))
            if (!sides.bottom && !sides.left && diagonal.bottomLeft)
                add(span(0f, height - far, far, height))
            if (!sides.bottom && !sides.right && diagonal.bottomRight)
                add(span(width - far, height - far, width, height))
        }

        private fun span(left: Float, top: Float, right: Float, bottom: Float) = WristbandPageRect(
            xMillimeters = left,
            yMillimeters = top,
            widthMillimeters = right - left,
            heightMillimeters = bottom - top,
        )

    }

    private data class CellSides(
        val top: Boolean,
        val right: Boolean,
        val bottom: Boolean,
        val left: Boolean,
    )

    private data class CellCorners(
        val topLeft: Boolean,
        val topRight: Boolean,
        val bottomRight: Boolean,
        val bottomLeft: Boolean,
    )
}
