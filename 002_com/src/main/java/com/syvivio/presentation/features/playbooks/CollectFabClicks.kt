/*
 * Suspends while collecting FAB clicks from the app view model, passing each click to a
 * FabClickHandler built from the given states, callback and view model.
 */
package com.syvivio.presentation.features.playbooks

import androidx.compose.runtime.State

import com.syvivio.domain.PlayBook
import com.syvivio.domain.base.Answer
import com.syvivio.presentation.AppViewModel

private suspend fun collectFabClicks(
    appViewModel: AppViewModel,
    editingPlaybook: State<PlayBook?>, onAddPlays: () -> Unit,
    viewModel: PlaybooksViewModel, playBookState: State<Answer<PlayBook>>
) {
    appViewModel.fabClickedFlow.collect(FabClickHandler(editingPlaybook, onAddPlays, viewModel, playBookState))
}
