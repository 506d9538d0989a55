/*
 * Opens the create dialog on each FAB click from the app view model.
 */
package com.syvivio.presentation.features.plays

import androidx.compose.runtime.MutableState

import com.syvivio.presentation.AppViewModel

suspend fun playsScreenFabEffect(
    appViewModel: AppViewModel,
    createDialog: MutableState<Pair<Boolean, String>>,
    viewModel: PlaysViewModel
) {
    // Suspends the caller until the flow completes or the coroutine is cancelled.
    appViewModel.fabClickedFlow.collect {
        createDialog.value = true to viewModel.createPlayName()
    }
}
