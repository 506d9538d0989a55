package com.syvivio.domain.numbering

import androidx.compose.ui.graphics.Color

/**
 * A fixed palette of named page colors.
 */
object NumberingPalette {

    data class Entry(val name: String, val color: Color)

    val entries: List<Entry> = listOf(
        Entry("Red", Color(0xFFD32F2F)),
        Entry("Blue", Color(0xFF1976D2)),
        Entry("Green", Color(0xFF388E3C)),
        Entry("Yellow", Color(0xFFFBC02D)),
        Entry("Orange", Color(0xFFF57C00)),
        Entry("Purple", Color(0xFF7B1FA2)),
        Entry("Black", Color(0xFF212121)),
        Entry("Pink", Color(0xFFC2185B)),
    )

    /**
     * Returned once all eight entries are taken, and by colorAt for any negative index or index of
     * 8 or more.
     */
    val fallback = Entry("Page 9", Color(0xFF616161))

    /**
     * The next unused color for a new page of [pages]: the first palette entry whose name
     * and color are both absent from the existing pages, else a neutral fallback.
     */
    fun next(pages: List<NumberingPage>): Entry {
        /**
         * An entry is skipped if any page uses its name (trimmed, case-insensitive) or its color,
         * so a page named " red " in another color still rules out Red.
         */
        return entries.firstOrNull { entry ->
            pages.none { page ->
                page.name.trim().equals(entry.name, ignoreCase = true) || page.color == entry.color
            }
        } ?: fallback
    }

    /** Color of the palette entry at [index], or the fallback color when out of range. */
    fun colorAt(index: Int): Color = entries.getOrElse(index) { fallback }.color
}
