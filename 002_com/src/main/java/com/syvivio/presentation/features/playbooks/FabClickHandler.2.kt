/*
 * Routes FAB clicks from the app view model into a CreateDialogCollector that opens the create
 * dialog for each click.
 */
package com.syvivio.presentation.features.playbooks

import androidx.compose.runtime.MutableState

import com.syvivio.presentation.AppViewModel

/**
 * Collects FAB clicks and opens the create dialog.
 */
private class FabClickHandler(
    private val appViewModel: AppViewModel,
    private val createDialog: MutableState<Pair<Boolean, String>>,
    private val viewModel: PlaybooksViewModel,
) {
    suspend fun collectFabClicks() {
        // Suspends the caller until collection ends.
        appViewModel.fabClickedFlow.collect(CreateDialogCollector(createDialog, viewModel))
    }
}
