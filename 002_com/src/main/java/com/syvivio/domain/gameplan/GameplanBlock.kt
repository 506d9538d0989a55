/*
 * Defines the elements placed on a gameplan page, each positioned by a frame rectangle in
 * millimetres and carrying the text, colours and sizes it needs to draw. Most variants are plain
 * data. PageLegend also works out its own layout: `place` takes a caller-supplied text measurer
 * and wraps entries into lines within its frame.
 */
package com.syvivio.domain.gameplan

import androidx.compose.ui.graphics.Color
import com.syvivio.domain.Play

/** A placed page element, in millimetres. */
sealed interface GameplanBlock {
    val frame: GameplanRect

    data class Header(
        override val frame: GameplanRect,
        val title: String,
        val subtitle: String?,
        val version: String?,
        val titleSizeMillimeters: Float,
        val detailSizeMillimeters: Float,
    ) : GameplanBlock {
        companion object {
            const val VERSION_GAP_MILLIMETERS = 1.5f
        }
    }

    data class SectionBand(
        override val frame: GameplanRect,
        val title: String,
        val playCount: Int,
        val accents: List<Color>,
        val titleSizeMillimeters: Float,
        val continued: Boolean,
        val backgroundColor: Color = GameplanBandPalette.NEUTRAL_BACKGROUND,
        val titleColor: Color = GameplanBandPalette.NEUTRAL_TITLE,
    ) : GameplanBlock

    /** Legend listing each entry's colour with its page number. */
    data class PageLegend(
        override val frame: GameplanRect,
        val entries: List<Pair<String, Color>>,
    ) : GameplanBlock {
        companion object {
            const val TEXT_SIZE_MILLIMETERS = 3.0f
            const val LINE_HEIGHT_MILLIMETERS = 4.0f
            const val PADDING_MILLIMETERS = 1.0f
            const val SWATCH_SIZE_MILLIMETERS = 3.0f
            const val SWATCH_GAP_MILLIMETERS = 1.0f
            const val ENTRY_GAP_MILLIMETERS = 2.0f

            /** The visible text for the entry named [name] at [index]. */
            fun entryText(
                name: String,
                index: Int,
            ): String = "$name = page ${index + 1}"

            /**
             * Total horizontal space for one entry: swatch, gap, text, then trailing gap. For
             * example, a 20 mm text takes 3 + 1 + 20 + 2 = 26 mm.
             */
            fun entryWidthMillimeters(textWidthMillimeters: Float): Float =
                SWATCH_SIZE_MILLIMETERS +
                    SWATCH_GAP_MILLIMETERS +
                    textWidthMillimeters +
                    ENTRY_GAP_MILLIMETERS
        }

        /**
         * The page number is the zero-based position plus one, so list order decides the
         * numbering. An out-of-range index throws.
         */
        fun entryText(index: Int): String = entryText(entries[index].first, index)

        data class PlacedEntry(
            val text: String,
            val color: Color,
            val xMillimeters: Float,
            val line: Int,
        )

        /**
         * Returns x and line index for each entry, not y, leaving vertical placement to the
         * caller. The measurer must return the text width in millimetres. Entries run left to
         * right inside the padded frame and wrap when they would cross the right edge.
         */
        fun place(measureMillimeters: (String) -> Float): List<PlacedEntry> {
            val left = frame.xMillimeters + PADDING_MILLIMETERS
            val right = frame.rightMillimeters - PADDING_MILLIMETERS
            var x = left
            var line = 0
            return entries.mapIndexed { index, (_, color) ->
                val text = entryText(index)
                val width = entryWidthMillimeters(measureMillimeters(text))
                // The `x > left` test keeps the first entry of a line in place even if it
                // overflows, so no empty line is produced. The trailing gap is ignored in the
                // overflow check. Example: left 11, right 99, x 80, width 26 gives 80 + 26 - 2 =
                // 104 > 99, so the entry wraps.
                if (x > left && x + width - ENTRY_GAP_MILLIMETERS > right) {
                    line++
                    x = left
                }
                // The cursor moves by the full width, including the trailing gap.
                PlacedEntry(text, color, x, line).also { x += width }
            }
        }
    }

    data class Note(
        override val frame: GameplanRect,
        val text: String,
        val role: GameplanNoteRole,
        val textSizeMillimeters: Float,
    ) : GameplanBlock

    data class BlankNoteRow(
        override val frame: GameplanRect,
    ) : GameplanBlock

    data class PageNumber(
        override val frame: GameplanRect,
        val text: String,
    ) : GameplanBlock

    /**
     * The diagram, number and mark frames are nullable, while `textFrame` is always required.
     */
    data class PlayCell(
        override val frame: GameplanRect,
        val play: Play,
        val code: GameplanPlayCode?,
        val name: String?,
        val playCode: String?,
        val diagramFrame: GameplanRect?,
        val includeTags: Boolean,
        val numberFrame: GameplanRect?,
        val textFrame: GameplanRect,
        val markFrame: GameplanRect?,
        val numberSizeMillimeters: Float,
        val nameSizeMillimeters: Float,
        val codeSizeMillimeters: Float,
    ) : GameplanBlock
}
