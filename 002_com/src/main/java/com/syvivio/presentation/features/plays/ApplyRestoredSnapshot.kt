/*
 * Replaces the play editor with a restored play snapshot and rebases any existing remote-change
 * watcher onto that play's version.
 */
package com.syvivio.presentation.features.plays

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

import com.syvivio.domain.Play
import com.syvivio.domain.history.ContentSnapshot
import com.syvivio.presentation.base.RemoteChangeWatcher
import com.syvivio.presentation.components.history.RestoredContent

internal fun applyRestoredSnapshot(
    restored: State<RestoredContent?>,
    editor: MutableState<PlayEditorState?>,
    remoteChanges: MutableState<RemoteChangeWatcher<Play>?>
) {
    // Any other snapshot type, or no restored content, gives null and leaves both states
    // untouched.
    val snapshot = (restored.value?.snapshot as? ContentSnapshot.PlaySnapshot)?.play
    if (snapshot != null) {
        editor.value = PlayEditorState(snapshot)
        remoteChanges.value?.rebase(snapshot.version)
    }
}
