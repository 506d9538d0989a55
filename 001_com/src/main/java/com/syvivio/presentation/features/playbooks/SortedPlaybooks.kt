/*
 * Narrows a playbook answer by state and by a case-insensitive name search, then orders the result
 * by the chosen sort mode.
 */
package com.syvivio.presentation.features.playbooks

import com.syvivio.domain.PlayBook
import com.syvivio.domain.SortMode
import com.syvivio.domain.State
import com.syvivio.domain.base.Answer

internal fun sortedPlaybooks(
    sortMode: SortMode,
    playbooksAnswer: Answer<List<PlayBook>>,
    query: String,
    stateFilter: PlaybookStateFilter?,
): Answer<List<PlayBook>> =
    playbooksAnswer.mapSuccess { playbooks ->
        val stateFiltered =
            when (stateFilter) {
                // Published keeps Visible playbooks and Draft keeps Admin ones. Hidden always
                // gives an empty list, and a null filter keeps every playbook.
                PlaybookStateFilter.Published -> playbooks.filter { it.state == State.Visible }
                PlaybookStateFilter.Draft -> playbooks.filter { it.state == State.Admin }
                PlaybookStateFilter.Hidden -> emptyList()
                null -> playbooks
            }
        val searched =
            if (query.isBlank()) {
                // A blank query, whether empty or only whitespace, skips the search.
                stateFiltered
            } else {
                // This is a substring match that ignores case, so the query "run" keeps both "Run
                // Pass" and "Overrun".
                stateFiltered.filter { it.name.contains(query, ignoreCase = true) }
            }
        // The sorts are stable, so equal keys keep their filtered order. Any mode not listed falls
        // back to ascending name.
        when (sortMode) {
            SortMode.NAME_ASC -> searched.sortedBy { it.name }
            SortMode.NAME_DESC -> searched.sortedByDescending { it.name }
            SortMode.CREATED_ASC -> searched.sortedBy { it.createdAt }
            SortMode.CREATED_DESC -> searched.sortedByDescending { it.createdAt }
            SortMode.UPDATED_ASC -> searched.sortedBy { it.updatedAt }
            SortMode.UPDATED_DESC -> searched.sortedByDescending { it.updatedAt }
            else -> searched.sortedBy { it.name }
        }
    }
