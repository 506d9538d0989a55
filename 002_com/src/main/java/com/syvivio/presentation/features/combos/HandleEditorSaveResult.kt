package com.syvivio.presentation.features.combos

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.navigation.NavController

import com.syvivio.domain.Combo
import com.syvivio.domain.base.Answer
import com.syvivio.presentation.AppViewModel
import com.syvivio.presentation.base.RemoteChangeWatcher

/** Reacts to the editor's save result: on success the watcher is rebased onto
 *  the saved version and the editor is left; on failure an error dialog is shown. */
internal fun handleEditorSaveResult(
    viewModel: EditComboViewModel,
    navController: NavController,
    appViewModel: AppViewModel,
    editorSaveState: State<Answer<List<Combo>>?>,
    comboId: String,
    remoteChanges: MutableState<RemoteChangeWatcher<Combo>?>,
    leavingAfterSave: MutableState<Boolean>
) {
    when (val state = editorSaveState.value) {
        is Answer.Success -> {
            // The watcher is rebased only when the saved result holds this combo; otherwise it
            // stays on its old version.
            state.data.firstOrNull { it.id == comboId }?.let { saved ->
                remoteChanges.value?.rebase(saved.version)
            }
            // Set before popping back so the leave is marked as following a save.
            leavingAfterSave.value = true
            // Clearing the state keeps a later recomposition from handling the same success twice.
            viewModel.clearEditorSaveState()
            navController.popBackStack()
        }

        is Answer.Conflict -> {
            // Conflicts show no error dialog here.
        }

        Answer.Handled, null -> Unit

        is Answer.Loading -> Unit

        else -> {
            // Cleared before the dialog so the error is shown once; a missing error message falls
            // back to the generic text.
            viewModel.clearEditorSaveState()
            appViewModel.showBasicDialog(
                "Couldn't save the combo",
                (state as? Answer.Error)?.message
                    ?: "Check your connection and try again. Your changes are still in the editor."
            )
        }
    }
}
