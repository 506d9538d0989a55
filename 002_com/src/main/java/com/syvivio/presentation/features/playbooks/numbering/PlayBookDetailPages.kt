package com.syvivio.presentation.features.playbooks.numbering

import com.syvivio.domain.Play
import com.syvivio.domain.numbering.NumberingProblem
import com.syvivio.domain.numbering.PlayNumbering
import com.syvivio.domain.numbering.ResolvedNumbering
import com.syvivio.domain.numbering.ResolvedPage
import com.syvivio.presentation.Strings

/** True when this is a non-sequential notebook with at least one page, grouped by page. */
fun ResolvedNumbering?.isGroupedByPage(): Boolean =
    this != null && mode != PlayNumbering.Mode.SEQUENTIAL && pages.isNotEmpty()

/**
 * Selects the pages the detail grid should render, in their original order.
 *
 * With a filter, only pages holding at least one matching play are kept. Without one, empty
 * pages are kept only for editors.
 */
fun ResolvedNumbering.detailPages(isEditor: Boolean, matches: ((Play) -> Boolean)?): List<ResolvedPage> =
    pages.filter { page -> if (matches != null) page.plays.any(matches) else page.plays.isNotEmpty() || isEditor }

/** Message for the first numbering problem, or null when there is none. */
fun ResolvedNumbering.problemMessage(): String? {
    // Only the first problem is reported; the rest stay hidden until it is resolved.
    val problem = problems.firstOrNull() ?: return null
    return when (problem) {
        // These limits match the numbering scheme, where one digit is the page and two digits are
        // the play number.
        NumberingProblem.TOO_MANY_PAGES -> "This playbook has more than 9 pages. Delete or merge some pages."
        is NumberingProblem.PAGE_OVER_CAPACITY -> {
            // This falls back to a generic name when the over-capacity page is not among the
            // resolved pages.
            val name = pages.firstOrNull { it.page.id == problem.pageId }?.page?.name ?: "A page"
            "$name has more than 99 plays. Move some to another page."
        }
    }
}

/** Label for a number of plays. */
fun playCountLabel(count: Int): String = Strings.playCount(count)

/** Description of one page header in the detail grid. */
fun pageHeaderDescription(page: ResolvedPage): String =
    "${page.page.name}, page ${page.index + 1}, ${playCountLabel(page.plays.size)}"
