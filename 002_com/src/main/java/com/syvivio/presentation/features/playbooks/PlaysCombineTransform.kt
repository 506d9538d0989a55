/*
 * Casts six positional values from a combined flow, works out which play ids to hide, and emits
 * the plays answer after passing it through mapSuccess with a PlaysFilterMapper. The positional
 * order of args must match the order of the combined sources.
 */
package com.syvivio.presentation.features.playbooks

import com.syvivio.domain.Category
import com.syvivio.domain.Formation
import com.syvivio.domain.Play
import com.syvivio.domain.PlayBook
import com.syvivio.domain.SortMode
import com.syvivio.domain.base.Answer
import kotlinx.coroutines.flow.FlowCollector

class PlaysCombineTransform(
    private val viewModel: PlaybooksViewModel,
) {
    suspend operator fun invoke(
        collector: FlowCollector<Answer<List<Play>>>,
        args: Array<Any?>,
    ) {
        // A source in the wrong position makes one of these casts throw ClassCastException.
        val sortMode = args[0] as SortMode
        val formationFilter = args[1] as List<Formation>
        val playsAnswer = args[2] as Answer<List<Play>>
        val categoriesState = args[3] as Answer<HashMap<Category, Boolean>>
        // When this is false, the plays already in the edited playbook are hidden. When it is
        // true, or no playbook is being edited, nothing is hidden.
        val showIncludedPlays = args[4] as Boolean
        val editingPlaybook = args[5] as PlayBook?
        val hidePlaysId = if (!showIncludedPlays) editingPlaybook?.plays?.map { it.id } ?: listOf() else listOf()

        // The mapper is built again on each emission, so every filter input is the latest combined
        // value.
        val anwser = with(Answer.Loading) { playsAnswer.mapSuccess(PlaysFilterMapper(editingPlaybook, hidePlaysId, sortMode, formationFilter, this@PlaysCombineTransform.viewModel, categoriesState)) }
        collector.emit(anwser)
    }
}
