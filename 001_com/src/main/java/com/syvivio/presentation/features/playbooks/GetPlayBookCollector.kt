/*
 * Stores every single-playbook answer in the view model and, on success, refreshes the playbook
 * being edited with the loaded plays.
 */
package com.syvivio.presentation.features.playbooks

import com.syvivio.domain.PlayBook
import com.syvivio.domain.base.Answer
import kotlinx.coroutines.flow.FlowCollector

class GetPlayBookCollector(
    private val viewModel: PlaybooksViewModel
) : FlowCollector<Answer<PlayBook>> {

    override suspend fun emit(value: Answer<PlayBook>) {
        viewModel._playBookState.value = value
        // Plays only in the loaded playbook are not added, order follows the editing playbook, and
        // a null editing playbook stays null.
        if (value is Answer.Success) {
            // Replace the editing playbook's plays with their freshly loaded versions, when present
            viewModel._editingPlaybook.value = viewModel.editingPlaybook.value?.let { playbook ->
                playbook.copy(
                    plays = playbook.plays.map { play ->
                        value.data.plays.firstOrNull { it.id == play.id } ?: play
                    }
                )
            }
        }
    }
}
