/*
 * Narrows a playbook answer to what the library screen should list: first by visibility state,
 * then by a case-insensitive name search, then by the chosen sort mode. The archive filter only
 * acts by switching the visibility step off. All steps run inside the mapSuccess lambda on the
 * list the answer carries, so the result is still an Answer.
 */
package com.syvivio.presentation.features.playbooks

import com.syvivio.domain.PlayBook
import com.syvivio.domain.SortMode
import com.syvivio.domain.State
import com.syvivio.domain.base.Answer
import com.syvivio.presentation.features.libraryfilters.ArchiveFilter
import com.syvivio.presentation.features.libraryfilters.VisibilityFilter

fun sortPlaybooks(
    sortMode: SortMode,
    playbooksAnswer: Answer<List<PlayBook>>,
    query: String,
    visibilityFilter: VisibilityFilter?,
    archiveFilter: ArchiveFilter,
): Answer<List<PlayBook>> {
    // Archived playbooks are shown regardless of the visibility filter
    val effectiveVisibility = if (archiveFilter == ArchiveFilter.ARCHIVED) null else visibilityFilter
    // mapSuccess is called with Answer.Loading as its receiver in scope.
    return with(Answer.Loading) {
        playbooksAnswer.mapSuccess { list ->
            val visFiltered = when (effectiveVisibility) {
                VisibilityFilter.VISIBLE -> list.filter { it.state == State.Visible }
                // A hidden filter keeps only playbooks in the Admin state.
                VisibilityFilter.HIDDEN -> list.filter { it.state == State.Admin }
                VisibilityFilter.ALL, null -> list
            }
            // Whitespace-only queries count as blank, so "  " keeps every playbook, while "pla"
            // matches "Playbook A".
            val searchFiltered = if (query.isBlank()) visFiltered else visFiltered.filter { it.name.contains(query, ignoreCase = true) }
            // Any sort mode not listed below falls back to oldest update first.
            when (sortMode) {
                SortMode.NAME_ASC -> searchFiltered.sortedBy { it.name }
                SortMode.NAME_DESC -> searchFiltered.sortedByDescending { it.name }
                SortMode.CREATED_ASC -> searchFiltered.sortedBy { it.createdAt }
                SortMode.CREATED_DESC -> searchFiltered.sortedByDescending { it.createdAt }
                SortMode.UPDATED_ASC -> searchFiltered.sortedBy { it.updatedAt }
                SortMode.UPDATED_DESC -> searchFiltered.sortedByDescending { it.updatedAt }
                else -> searchFiltered.sortedBy { it.updatedAt }
            }
        }
    }
}
