/*
 * Computes library filter counts for playbooks. A successful list is narrowed by side and name
 * query, then reduced to facets for counting.
 */
package com.syvivio.presentation.features.playbooks

import com.syvivio.domain.PlayBook
import com.syvivio.domain.State
import com.syvivio.domain.TeamUnit
import com.syvivio.domain.base.Answer
import com.syvivio.domain.extensions.isArchived
import com.syvivio.presentation.features.libraryfilters.ArchiveFilter
import com.syvivio.presentation.features.libraryfilters.LibraryFilterCounts
import com.syvivio.presentation.features.libraryfilters.LibraryItemFacets
import com.syvivio.presentation.features.libraryfilters.VisibilityFilter
import com.syvivio.presentation.features.libraryfilters.libraryFilterCounts

/** [libraryFilterCounts] over the side- and query-filtered playbooks of a successful [answer]. */
internal fun filterCounts(
    answer: Answer<List<PlayBook>>, side: TeamUnit?, query: String, archive: ArchiveFilter,
    visibility: VisibilityFilter,
): LibraryFilterCounts {
    // A non-success answer gives an empty list, so every count comes from no items. A null side or
    // blank query keeps every book, and the match ignores case, so "run" matches "Quick Run".
    val items = (answer as? Answer.Success)?.data.orEmpty()
        .filter { side == null || it.teamUnit == side }
        .filter { query.isBlank() || it.name.contains(other = query, ignoreCase = true) }
        .map { LibraryItemFacets(it.isArchived(), it.state == State.Visible, it.state == State.Admin) }
    // Archive and visibility choices are not applied to the items here. They are passed on with
    // them.
    return libraryFilterCounts(items, archive, visibility)
}
