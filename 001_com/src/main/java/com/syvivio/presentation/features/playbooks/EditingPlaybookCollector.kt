/*
 * Flow collector that reacts to each Unit signal in one of two ways. If a playbook is already
 * being edited, it runs the add-plays callback. Otherwise it starts editing from the loaded
 * playbook.
 */
package com.syvivio.presentation.features.playbooks

import androidx.compose.runtime.State
import com.syvivio.domain.PlayBook
import com.syvivio.domain.base.Answer
import kotlinx.coroutines.flow.FlowCollector

internal class EditingPlaybookCollector(
    private val editingPlaybook: State<PlayBook?>,
    private val onAddPlays: () -> Unit,
    private val viewModel: PlaybooksViewModel,
    private val playBookState: State<Answer<PlayBook>>
) : FlowCollector<Unit> {
    override suspend fun emit(value: Unit) {
        if (editingPlaybook.value != null) {
            onAddPlays()
        } else {
            // A loading or failed answer yields null here, so editing stays unset until the
            // playbook loads successfully.
            viewModel.setEditingPlaybook((playBookState.value as? Answer.Success)?.data)
        }
    }
}
