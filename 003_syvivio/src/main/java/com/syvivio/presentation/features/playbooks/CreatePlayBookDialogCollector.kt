/*
 * On each unit emission, opens the create dialog by setting its state to true paired with a name
 * from the view model.
 */
package com.syvivio.presentation.features.playbooks

import androidx.compose.runtime.MutableState

import kotlinx.coroutines.flow.FlowCollector

internal class CreatePlayBookDialogCollector(
    private val createDialog: MutableState<Pair<Boolean, String>>,
    private val viewModel: PlaybooksViewModel
) : FlowCollector<Unit> {
    override suspend fun emit(value: Unit) {
        createDialog.value = Pair(true, viewModel.createPlayBookName())
    }
}
