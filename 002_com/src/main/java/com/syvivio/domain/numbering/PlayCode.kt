package com.syvivio.domain.numbering

import androidx.compose.ui.graphics.Color
import com.syvivio.presentation.extensions.contrastColor

/**
 * The derived numbering view of one play: which page it sits on, its number, and the
 * render data the badge needs.
 */
data class PlayCode(
    /** 0-based index into `playbook.pages`, or null when not placed on any page. */
    val pageIndex: Int?,
    /** The play's number, used in every code format. */
    val position: Int,
    /** Page name, or null. */
    val pageName: String?,
    /** Page color, or null. */
    val color: Color?,
    /** Prefix used by the SHORT format, or null. */
    val shortPrefix: String?,
    /** The mode this code was derived under, which drives how the badge renders. */
    val mode: PlayNumbering.Mode,
) {
    /** The code string in the chosen [format] (no "#"). */
    fun format(format: PlayCodeFormat): String = when {
        // Sequential codes, and plays on no page, ignore the format and page data entirely.
        mode == PlayNumbering.Mode.SEQUENTIAL || pageIndex == null -> position.toString()
        mode == PlayNumbering.Mode.HUNDREDS -> {
            // Pages count from 1 in hundreds: page index 0 with position 7 gives "107", and page
            // index 2 with position 15 gives "315".
            val hundred = (pageIndex + 1) * 100
            (hundred + position).toString()
        }
        else -> when (format) {
            PlayCodeFormat.NUMBER -> position.toString()
            // Without a prefix, only the number remains, e.g. "12".
            PlayCodeFormat.SHORT -> (shortPrefix.orEmpty()) + position
            // If the page has no name, the code falls back to the bare number.
            PlayCodeFormat.FULL -> pageName?.let { "$it $position" } ?: position.toString()
        }
    }

    /**
     * The (background, text) pair for this code's badge.
     * SEQUENTIAL → black background; otherwise → page color background (black if none),
     * with contrast-picked text.
     */
    fun badgeColors(): Pair<Color, Color> {
        // Sequential badges stay black even when a page color is set.
        val bg = if (mode == PlayNumbering.Mode.SEQUENTIAL) Color.Black else (color ?: Color.Black)
        return bg to bg.contrastColor()
    }
}
