/*
 * Reacts to the editor's save state. On success it rebases the remote-change watcher onto the
 * saved formation's version, marks the screen as leaving after a save, clears the save state and
 * pops back. Loading, conflict, handled and null states do nothing. Any other state clears the
 * save state and shows a dialog.
 */
package com.syvivio.presentation.features.formations

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.navigation.NavController
import com.syvivio.domain.Formation
import com.syvivio.domain.base.Answer
import com.syvivio.presentation.AppViewModel
import com.syvivio.presentation.base.RemoteChangeWatcher

/** The effect run when the editor's save state changes. */
internal suspend fun saveResultEffect(
    viewModel: FormationsViewModel,
    navController: NavController,
    appViewModel: AppViewModel,
    editorSaveStateDelegate: State<Answer<List<Formation>>?>,
    formationId: String,
    remoteChanges: MutableState<RemoteChangeWatcher<Formation>?>,
    leavingAfterSave: MutableState<Boolean>
) {
                    val rs = readEditorSaveState(editorSaveStateDelegate)
                    when (rs) {
                        is Answer.Success -> {
                            // The save persisted: rebase the watcher onto the saved formation's version.
                            rs.data.firstOrNull { it.id == formationId }
                                ?.let { readRemoteChangeWatcher(remoteChanges)?.rebase(it.version) }
                            // This is still reached when no saved formation matches formationId or
                            // no watcher exists; only the rebase is skipped then.
                            writeLeavingAfterSave(leavingAfterSave, true)
                            viewModel.clearEditorSaveState()
                            navController.popBackStack()
                        }
                        // No error dialog while loading, on a conflict, or once handled.
                        is Answer.Loading, is Answer.Conflict, Answer.Handled -> Unit
                        null -> Unit
                        else -> {
                            viewModel.clearEditorSaveState()
                            // An Error's own message is shown when it has one. Any other state, or
                            // an Error with a null message, falls back to the generic text.
                            appViewModel.showBasicDialog(
                                title = "Couldn't save the formation",
                                message = (rs as? Answer.Error)?.message
                                    ?: "Check your connection and try again. Your changes are still in the editor."
                            )
                        }
                    }
}
