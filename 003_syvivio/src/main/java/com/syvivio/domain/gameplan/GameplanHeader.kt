package com.syvivio.domain.gameplan

/**
 * Page-header payload of a gameplan document.
 */
data class GameplanHeader(
    /** Top line of the header. */
    val title: String? = null,

    /** Secondary line of the header. */
    val subtitle: String? = null,

    /** Version label, or `null` when none is shown. */
    val version: String? = null,

    /**
     * `true` when the header should append a page number.
     */
    val includePageNumber: Boolean = false,

    /**
     * Optional user-authored note.
     */
    val note: String? = null,
)
