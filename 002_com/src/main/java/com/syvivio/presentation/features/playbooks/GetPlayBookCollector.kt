package com.syvivio.presentation.features.playbooks

import com.syvivio.domain.PlayBook
import com.syvivio.domain.base.Answer
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.update

/**
 * Collector class for handling playbook retrieval operations.
 *
 * Processes results from the get playbook use case by updating the playBookState
 * that is observed by the UI layer.
 *
 * @see PlaybooksViewModel.playBookState
 */
internal class GetPlayBookCollector(
    /** Reference to the viewmodel to update the playbook state. */
    private val viewModel: PlaybooksViewModel,
) : FlowCollector<Answer<PlayBook>> {
    /**
     * Called when a playbook retrieval operation emits a result.
     *
     * Updates the [PlaybooksViewModel.playBookState] with the latest answer. On success,
     * plays of the playbook being edited are replaced by their loaded versions with the same id.
     *
     * @param answer The result of the playbook retrieval operation.
     */
    override suspend fun emit(answer: Answer<PlayBook>) {
        // Published before the merge below, so observers see every answer, including failures,
        // even when no playbook is being edited.
        viewModel._playBookState.value = answer

        if (answer is Answer.Success) {
            // Only plays whose id exists in the loaded playbook are replaced; edited plays with no
            // loaded match stay, and the order of the edited list is kept. If nothing is being
            // edited, the state stays null.
            viewModel._editingPlaybook.update { current ->
                current?.copy(
                    plays = current.plays.map { play ->
                        answer.data.plays.firstOrNull { it.id == play.id } ?: play
                    },
                )
            }
        }
    }
}
