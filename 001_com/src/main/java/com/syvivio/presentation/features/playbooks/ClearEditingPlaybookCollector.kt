/*
 * Flow collector that clears the view model's editing playbook by passing null on every signal.
 */
package com.syvivio.presentation.features.playbooks

import kotlinx.coroutines.flow.FlowCollector

internal class ClearEditingPlaybookCollector(
    private val viewModel: PlaybooksViewModel
) : FlowCollector<Unit> {
    override suspend fun emit(value: Unit) {
        viewModel.setEditingPlaybook(null)
    }
}
