package com.syvivio.presentation.features.playbooks

import com.syvivio.domain.PlayBook
import com.syvivio.domain.base.Answer
import kotlinx.coroutines.flow.FlowCollector

/**
 * Collector class for handling the result of adding a playbook.
 *
 * After successfully creating a new playbook, sets [PlaybooksViewModel.startEditingOnOpen]
 * to the new playbook's id.
 *
 * @see PlaybooksViewModel.addPlayBook
 */
internal class AddPlayBookCollector(
    /** When true, the created playbook is published after a successful add. */
    private val navigateAfterCreate: Boolean,
    /** Reference to the viewmodel whose created playbook state is updated. */
    private val viewModel: PlaybooksViewModel,
    /** The newly created playbook to publish when [navigateAfterCreate] is true. */
    private val playBook: PlayBook,
) : FlowCollector<Answer<List<PlayBook>>> {
    /**
     * Called when the add playbook operation emits its result.
     *
     * When [Answer.Success] and [navigateAfterCreate] is true, sets the viewmodel's
     * startEditingOnOpen to the playbook id and publishes the created playbook.
     * Otherwise the created playbook state is cleared to null.
     *
     * @param value The result of the add playbook operation.
     */
    override suspend fun emit(value: Answer<List<PlayBook>>) {
        // Both conditions must hold; a successful add with navigateAfterCreate false still clears
        // the created state, same as a failure or conflict.
        if (value is Answer.Success && navigateAfterCreate) {
            // Set before publishing the playbook, so an observer reacting to the new created state
            // already sees which id should open in edit mode.
            viewModel.startEditingOnOpen = playBook.id
            viewModel._createdPlayBookState.value = playBook
        } else {
            // Every non-navigating or failed result resets to null, so a previously created
            // playbook is never re-published by a later emission.
            viewModel._createdPlayBookState.value = null
        }
    }
}
