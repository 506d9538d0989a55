package com.syvivio.domain.numbering

/**
 * The numbering config of a playbook: the numbering mode and the pages
 * that group its plays.
 */
data class PlayNumbering(
    val mode: Mode = Mode.SEQUENTIAL,
    val pages: List<NumberingPage> = emptyList(),
) {
    /**
     * The mode is copied onto every code; with no pages, or with SEQUENTIAL, all codes come out
     * SEQUENTIAL.
     */
    enum class Mode {
        /** Flat 1, 2, 3… across the whole book. */
        SEQUENTIAL,
        BY_PAGE,
        HUNDREDS,
    }

    /**
     * These limits are reported as problems by `PlayCodes.resolve`, never enforced.
     */
    companion object {
        /** Page count above which a too-many-pages problem is reported. */
        const val MAX_PAGES = 9

        /** Plays per page above which a page-over-capacity problem is reported. */
        const val MAX_PLAYS_PER_PAGE = 99

        /** Maximum length of a page name. */
        const val MAX_NAME_LENGTH = 20
    }
}
