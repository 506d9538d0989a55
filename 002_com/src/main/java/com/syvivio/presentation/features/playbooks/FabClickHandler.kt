/*
 * Handles each FAB click by reading the editing and playbook states at the moment of the click.
 */
package com.syvivio.presentation.features.playbooks

import androidx.compose.runtime.State

import com.syvivio.domain.PlayBook
import com.syvivio.domain.base.Answer

import kotlinx.coroutines.flow.FlowCollector

internal class FabClickHandler(
    private val editingPlaybook: State<PlayBook?>,
    private val onAddPlays: () -> Unit,
    private val viewModel: PlaybooksViewModel,
    private val playBookState: State<Answer<PlayBook>>
) : FlowCollector<Unit> {
    override suspend fun emit(it: Unit) {
        // While editing, the click adds plays; otherwise editing starts on the loaded playbook, or
        // on null when loading has not succeeded.
        if (editingPlaybook.value != null) onAddPlays()
        else viewModel.setEditingPlaybook((playBookState.value as? Answer.Success)?.data)
    }
}
