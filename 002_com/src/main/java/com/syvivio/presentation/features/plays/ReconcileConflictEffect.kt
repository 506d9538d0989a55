package com.syvivio.presentation.features.plays

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.navigation.NavController

import com.syvivio.domain.Play
import com.syvivio.presentation.base.LoadedConflictVersions
import com.syvivio.presentation.base.RemoteChangeWatcher

internal fun reconcileConflictEffect(
    loadedAtEntry: Long,
    navController: NavController,
    loadedVersions: State<LoadedConflictVersions?>,
    playId: String?,
    editor: MutableState<PlayEditorState?>,
    remoteChanges: MutableState<RemoteChangeWatcher<Play>?>
) {
    // Aplica a resolução de conflito desta jogada; uma exclusão só volta à tela
    // anterior se a revisão for posterior à entrada na tela.
    val loaded = loadedVersions.value ?: return
    // Only conflicts for this play whose current value is a Play count; the first match wins.
    val mine = loaded.conflicts.firstOrNull { it.id == playId && it.current is Play }
    if (mine != null) {
        if (mine.isDeletion) {
            // A revision at or before loadedAtEntry was already known on entry, so the screen
            // stays.
            if (loaded.revision > loadedAtEntry) navController.popBackStack()
        } else {
            val play = mine.current as? Play
            if (play != null) {
                editor.value = PlayEditorState(play)
                // If no watcher exists yet, the editor is still replaced but nothing is rebased.
                remoteChanges.value?.rebase(play.version)
            }
        }
    }
}
