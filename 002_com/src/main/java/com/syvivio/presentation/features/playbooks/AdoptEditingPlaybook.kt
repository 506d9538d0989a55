/*
 * Puts a loaded playbook into editing when nothing is being edited, the user has coach permissions
 * and a start-editing request for its id is consumed.
 */
package com.syvivio.presentation.features.playbooks

import androidx.compose.runtime.State

import com.syvivio.domain.PlayBook
import com.syvivio.domain.base.Answer
import com.syvivio.presentation.AppViewModel

internal class AdoptEditingPlaybook(
    private val playBookState: State<Answer<PlayBook>>,
    private val editingPlaybook: State<PlayBook?>,
    private val appViewModel: AppViewModel,
    private val viewModel: PlaybooksViewModel,
) {
    operator fun invoke() {
        // Returns while the answer is not a success, so loading or failed states change nothing.
        val loaded = (playBookState.value as? Answer.Success)?.data ?: return
        // Because && short-circuits, the request is consumed only after the first two checks pass.
        if (editingPlaybook.value == null &&
            appViewModel.hasCoachPermissions() &&
            viewModel.consumeStartEditing(loaded.id)
        ) {
            viewModel.setEditingPlaybook(loaded)
        }
    }
}
