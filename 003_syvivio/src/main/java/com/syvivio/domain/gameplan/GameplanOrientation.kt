/*
 * Page orientations with short ids; fromId returns null for a null or unmatched id.
 */
package com.syvivio.domain.gameplan

enum class GameplanOrientation(val id: String) {
    Portrait("p"),
    Landscape("l");

    companion object {
        fun fromId(id: String?): GameplanOrientation? =
            entries.firstOrNull { it.id == id }
    }
}
