/*
 * Publishes the given playbook as the view model's created-playbook state when the add answer
 * succeeds and navigation was requested.
 */
package com.syvivio.presentation.features.playbooks

import com.syvivio.domain.PlayBook
import com.syvivio.domain.base.Answer
import kotlinx.coroutines.flow.FlowCollector

class AddPlayBookCollector(
    private val viewModel: PlaybooksViewModel,
    private val navigateAfterCreate: Boolean,
    private val playBook: PlayBook
) : FlowCollector<Answer<List<PlayBook>>> {
    override suspend fun emit(value: Answer<List<PlayBook>>) {
        viewModel._createdPlayBookState.value = if (value is Answer.Success && navigateAfterCreate) {
            playBook
        } else {
            // Any other answer, including Loading, clears the state to null.
            null
        }
    }
}
