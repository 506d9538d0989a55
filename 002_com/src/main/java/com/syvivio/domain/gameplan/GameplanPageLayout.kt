package com.syvivio.domain.gameplan

/**
 * Paper, orientation and column tracks of a gameplan page. [id] is the stored form, e.g.
 * "a4-p-2"; [fromId] reads it back and falls back to [default].
 */
data class GameplanPageLayout(
    val paper: Paper = Paper.A4,
    val orientation: GameplanOrientation = GameplanOrientation.Portrait,
    val columns: Int = 1,
) {
    enum class Paper(val id: String, val widthMillimeters: Float, val heightMillimeters: Float) {
        A4("a4", GameplanDocument.A4_WIDTH_MILLIMETERS, GameplanDocument.A4_HEIGHT_MILLIMETERS),
        Letter("letter", GameplanDocument.LETTER_WIDTH_MILLIMETERS, GameplanDocument.LETTER_HEIGHT_MILLIMETERS),
        A3("a3", GameplanDocument.A3_WIDTH_MILLIMETERS, GameplanDocument.A3_HEIGHT_MILLIMETERS),
        A5("a5", GameplanDocument.A5_WIDTH_MILLIMETERS, GameplanDocument.A5_HEIGHT_MILLIMETERS),
    }

    /** A landscape page swaps the paper's sides. */
    val pageWidthMillimeters: Float
        get() = if (orientation == GameplanOrientation.Portrait) paper.widthMillimeters else paper.heightMillimeters

    val pageHeightMillimeters: Float
        get() = if (orientation == GameplanOrientation.Portrait) paper.heightMillimeters else paper.widthMillimeters

    /** The header banner spans every column track. */
    val bannerColumns: Int
        get() = columns

    val id: String
        get() = "${paper.id}-${orientation.id}-$columns"

    fun withColumns(columns: Int): GameplanPageLayout = copy(columns = columns.coerceAtLeast(1))

    companion object {
        val default = GameplanPageLayout()

        fun fromId(id: String?): GameplanPageLayout {
            val parts = id?.split("-") ?: return default
            if (parts.size != 3) return default
            val paper = Paper.entries.firstOrNull { it.id == parts[0] } ?: return default
            val orientation = GameplanOrientation.fromId(parts[1]) ?: return default
            val columns = parts[2].toIntOrNull() ?: return default
            return GameplanPageLayout(paper, orientation).withColumns(columns)
        }
    }
}
