package com.syvivio.domain.numbering

import com.syvivio.domain.PlayBook

/**
 * The result of a mutation over the numbering.
 */
sealed interface NumberingEdit {

    /**
     * Carries the play book as it stands after the edit was applied.
     */
    data class Applied(val playBook: PlayBook) : NumberingEdit

    /**
     * An edit that was not applied, with the [Reason] it was stopped.
     */
    data class Refused(val reason: Reason) : NumberingEdit

    /**
     * Each value names the single check that stopped an edit, so callers can react to the cause.
     */
    enum class Reason {
        PAGE_FULL,
        TOO_MANY_PAGES,
        EMPTY_NAME,
        NAME_TOO_LONG,
        DUPLICATE_NAME,
        LAST_PAGE,
        UNKNOWN_PAGE,
        INVALID_DESTINATION,
        INVALID_POSITION,
    }
}
