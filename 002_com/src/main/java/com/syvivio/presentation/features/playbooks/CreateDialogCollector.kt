/*
 * Handles each Unit emission by opening the create dialog, paired with a name from the view model.
 */
package com.syvivio.presentation.features.playbooks

import androidx.compose.runtime.MutableState

import kotlinx.coroutines.flow.FlowCollector

/**
 * Collects FAB clicks and opens the create dialog.
 */
private class CreateDialogCollector(
    private val createDialog: MutableState<Pair<Boolean, String>>,
    private val viewModel: PlaybooksViewModel,
) : FlowCollector<Unit> {
    override suspend fun emit(value: Unit) {
        // Called once per emission; replaces any previous pair.
        createDialog.value = true to viewModel.createPlayBookName()
    }
}
