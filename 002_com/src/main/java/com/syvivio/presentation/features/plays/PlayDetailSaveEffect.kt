/*
 * Reacts to each new save answer for the play detail screen. When the answer is a success that
 * contains the current play, it moves the remote change watcher to that play's saved version. It
 * then hands the answer to the current editor, along with callbacks that clear the save state, pop
 * the back stack or show an error dialog.
 */
package com.syvivio.presentation.features.plays

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.navigation.NavController
import com.syvivio.domain.Play
import com.syvivio.domain.base.Answer
import com.syvivio.presentation.AppViewModel
import com.syvivio.presentation.base.RemoteChangeWatcher

@Composable
internal fun RunPlayDetailSave(
    currentEditor: PlayEditorState,
    viewModel: PlaysViewModel,
    saveState: State<Answer<List<Play>>?>,
    playState: MutableState<Play>,
    remoteChanges: MutableState<RemoteChangeWatcher<Play>?>,
    navController: NavController,
    appViewModel: AppViewModel,
) {
    // Keyed on the answer value, so the effect restarts only when a different answer arrives. A
    // null or non-success answer skips the rebase.
    LaunchedEffect(saveState.value) {
        // Rebase the remote change watcher onto the saved version of the current play.
        (saveState.value as? Answer.Success)?.data
            ?.firstOrNull { it.id == playState.value.id }
            ?.let { play -> remoteChanges.value?.rebase(play.version) }

        // The rebase runs before this call, so the watcher already holds the saved version when
        // any of these callbacks fire.
        currentEditor.handleSaveResult(
            answer = saveState.value,
            clearSaveState = viewModel::clearSaveState,
            onSaved = { navController.popBackStack() },
            showError = { message ->
                appViewModel.showBasicDialog("Couldn't save the play", message)
            },
        )
    }

}
