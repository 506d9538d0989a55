/*
 * Two kinds of broken rule: too many pages, or one page (by its id) over capacity.
 */
package com.syvivio.domain.numbering

/** A violated numbering invariant. */
sealed interface NumberingProblem {
    data object TOO_MANY_PAGES : NumberingProblem
    data class PAGE_OVER_CAPACITY(val pageId: String) : NumberingProblem
}
