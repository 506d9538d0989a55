/*
 * Flow collector that ignores each emitted value and resets the editing playbook to null.
 */
package com.syvivio.presentation.features.playbooks

import kotlinx.coroutines.flow.FlowCollector

internal class EditingPlaybookClearer(private val viewModel: PlaybooksViewModel) : FlowCollector<Unit> {
    override suspend fun emit(it: Unit) {
        viewModel.setEditingPlaybook(null)
    }
}
