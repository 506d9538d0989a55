package com.syvivio.presentation.features.combos

import androidx.compose.runtime.MutableState

import com.syvivio.domain.Combo
import com.syvivio.presentation.base.RemoteChangeWatcher

/** The first non-null stored combo anchors the watcher and seeds the editor
 *  if it has no content yet; an absent entry leaves the watcher unarmed. */
fun ensureRemoteWatcher(
    storedCombo: Combo?,
    remoteChanges: MutableState<RemoteChangeWatcher<Combo>?>,
    editorOverride: MutableState<Combo?>
) {
    // Only the first stored combo arms the watcher; later values never replace it.
    if (remoteChanges.value == null && storedCombo != null) {
        remoteChanges.value = RemoteChangeWatcher(storedCombo.version)
        // Existing editor content is never overwritten here.
        if (editorOverride.value == null) {
            editorOverride.value = storedCombo
        }
    }
}
