/*
 * Maps the current editor save answer to one reaction. Success and any answer not listed as silent
 * clear the save state before acting, so a later call with the same state does nothing. Only
 * success leaves the screen, after rebasing the watcher and marking the exit as save-driven.
 */
package com.syvivio.presentation.features.routes

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.navigation.NavController

import com.syvivio.domain.Route
import com.syvivio.domain.base.Answer
import com.syvivio.presentation.AppViewModel
import com.syvivio.presentation.base.RemoteChangeWatcher

/**
 * Reacts to the editor's save result: a successful save rebases the watcher on
 * the saved route and leaves the editor, a failure shows a dialog.
 */
suspend fun handleEditorSaveState(
    viewModel: EditRoutesViewModel,
    navController: NavController,
    appViewModel: AppViewModel,
    editorSaveStateDelegate: State<Answer<List<Route>>?>,
    routeId: String,
    remoteChangesDelegate: MutableState<RemoteChangeWatcher<Route>?>,
    leavingAfterSaveDelegate: MutableState<Boolean>
) {
    // If the saved list has no route with this id, the watcher is not rebased but the editor still
    // exits.
    when (val saveState = editorSaveStateOf(editorSaveStateDelegate)) {
        is Answer.Success<*> -> {
            (saveState as Answer.Success<List<Route>>).data
                .find { it.id == routeId }?.let { saved ->
                    remoteChangeWatcherOf(remoteChangesDelegate)?.rebase(saved.version)
                }
            // Set before the pop, so the flag is already true when the screen leaves.
            setLeavingAfterSave(leavingAfterSaveDelegate, true)
            viewModel.clearEditorSaveState()
            navController.popBackStack()
        }

        // No dialog for these states.
        null, is Answer.Loading, is Answer.Conflict, Answer.Handled -> {}

        else -> {
            viewModel.clearEditorSaveState()
            appViewModel.showBasicDialog(
                "Couldn't save the route",
                (saveState as? Answer.Error)?.message
                    ?: "Check your connection and try again. Your changes are still in the editor."
            )
        }
    }
}
