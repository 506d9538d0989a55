/*
 * Replaces the editor's contents with a formation restored from history. It does nothing when no
 * restored content is present or its snapshot is not a formation snapshot. Otherwise it discards
 * the view model's edited formation, writes the restored copy as the override and bumps the
 * revision. It then rebases the remote-change watcher onto the restored version.
 */
package com.syvivio.presentation.features.formations

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.syvivio.domain.Formation
import com.syvivio.domain.history.ContentSnapshot
import com.syvivio.presentation.base.RemoteChangeWatcher
import com.syvivio.presentation.components.history.RestoredContent

/** The effect run when restored history content arrives. */
internal suspend fun restoreContentEffect(
    restoredDelegate: State<RestoredContent?>,
    viewModel: FormationsViewModel,
    editorOverride: MutableState<Formation?>,
    editorRevisionState: MutableState<Int>,
    remoteChanges: MutableState<RemoteChangeWatcher<Formation>?>
) {
                    // Seed the editor directly with the restored formation.
                    val restored = readRestoredContent(restoredDelegate)
                        ?.snapshot
                        ?.let { it as? ContentSnapshot.FormationSnapshot }
                        ?.formation
                        ?: return
                    viewModel.discardEditedFormation()
                    writeEditorOverride(editorOverride, restored)
                    // The revision rises by one on each restore, for example from 2 to 3.
                    writeEditorRevision(editorRevisionState, readEditorRevision(editorRevisionState) + 1)
                    // When no watcher exists, the rebase is skipped.
                    readRemoteChangeWatcher(remoteChanges)?.rebase(restored.version)
}
