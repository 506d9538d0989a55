/*
 * On each collected Unit emission, opens the create-playbook dialog.
 */
package com.syvivio.presentation.features.playbooks

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.flow.FlowCollector

private class CreateDialogCollector(
    private val createDialog: MutableState<Pair<Boolean, String>>,
    private val viewModel: PlaybooksViewModel
) : FlowCollector<Unit> {
    override suspend fun emit(it: Unit) {
        // The pair holds the visible flag first and the name from createPlayBookName second.
        createDialog.value = true to viewModel.createPlayBookName()
    }
}
