/*
 * Builds the list of plays shown in the picker from a loaded play list. Archived plays of the
 * edited playbook are added, then hidden ids are dropped and the formation filter is applied. The
 * result is sorted by the chosen mode and kept only when it carries every selected category.
 */
package com.syvivio.presentation.features.playbooks

import com.syvivio.domain.Category
import com.syvivio.domain.Formation
import com.syvivio.domain.Play
import com.syvivio.domain.PlayBook
import com.syvivio.domain.SortMode
import com.syvivio.domain.State
import com.syvivio.domain.base.Answer

class PlaysFilterMapper(
    private val editingPlaybook: PlayBook?,
    private val hidePlaysId: List<String>,
    private val sortMode: SortMode,
    private val formationFilter: List<Formation>,
    private val viewModel: PlaybooksViewModel,
    private val categoriesState: Answer<HashMap<Category, Boolean>>,
) : (List<Play>) -> List<Play> {
    /**
     * Implements the function type so it can be passed straight to mapSuccess.
     */
    override fun invoke(answer: List<Play>): List<Play> {
        // Archived plays of the edited playbook that are missing from the loaded list
        val archivedPlays =
            editingPlaybook?.plays?.filter {
                it.state == State.Archived && answer.none { at -> at.id == it.id }
            } ?: listOf()

        // Appended archived plays have no fixed place, because the sort below reorders the whole
        // list.
        var pickerPlays = answer + archivedPlays

        pickerPlays =
            if (hidePlaysId.isNotEmpty()) {
                pickerPlays.filter { a ->
                    hidePlaysId.none { f -> f == a.id }
                }
            } else {
                pickerPlays
            }
        // An empty formation filter keeps every play. Otherwise a play stays if any filter
        // formation passes isSameOrMirrorIgnoringQbDepth against the play's formation.
        pickerPlays =
            pickerPlays.filter { play ->
                formationFilter.isEmpty() || formationFilter.any { it.isSameOrMirrorIgnoringQbDepth(play.formation) }
            }
        pickerPlays =
            when (sortMode) {
                SortMode.NAME_ASC -> pickerPlays.sortedWith(PlayNameComparator())
                SortMode.NAME_DESC -> pickerPlays.sortedWith(PlayNameDescComparator())
                SortMode.CODE_ASC -> pickerPlays.sortedWith(PlayCodeComparator())
                SortMode.CODE_DESC -> pickerPlays.sortedWith(PlayCodeDescComparator())
                SortMode.CREATED_ASC -> pickerPlays.sortedWith(PlayCreatedAtComparator())
                SortMode.CREATED_DESC -> pickerPlays.sortedWith(PlayCreatedAtDescComparator())
                SortMode.UPDATED_ASC -> pickerPlays.sortedWith(PlayUpdatedAtComparator())
                SortMode.UPDATED_DESC -> pickerPlays.sortedWith(PlayUpdatedAtDescComparator())
                SortMode.FORMATION_ASC -> pickerPlays.sortedWith(PlaybookFormationAscendingComparator(viewModel))
                SortMode.FORMATION_DESC -> pickerPlays.sortedWith(PlaybookFormationDescendingComparator(viewModel))
            }
        pickerPlays =
            pickerPlays.filter { play ->
                if (categoriesState is Answer.Success) {
                    // Selected categories are the entries whose value is true. For example, with A
                    // and B selected, a play in A, B and C stays, while a play only in A is
                    // dropped.
                    val itemVal = categoriesState.data.filter { item -> item.value }
                    itemVal.isEmpty() || itemVal.all { it.key.id in play.categories.map { category -> category.id } }
                } else {
                    // While categories are loading or failed to load, no category filtering
                    // applies.
                    true
                }
            }
        return pickerPlays
    }
}
