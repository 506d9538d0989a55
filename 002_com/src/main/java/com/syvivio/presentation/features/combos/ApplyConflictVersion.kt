package com.syvivio.presentation.features.combos

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.navigation.NavController

import com.syvivio.domain.Combo
import com.syvivio.presentation.base.LoadedConflictVersions
import com.syvivio.presentation.base.RemoteChangeWatcher

/** Applies the loaded remote version of this combo to the editor, or leaves
 *  the editor when the combo was deleted remotely. */
internal fun applyConflictVersion(
    loadedAtEntry: Long,
    navController: NavController,
    loadedVersions: State<LoadedConflictVersions?>,
    comboId: String,
    editorOverride: MutableState<Combo?>,
    editorRevision: MutableState<Int>,
    remoteChanges: MutableState<RemoteChangeWatcher<Combo>?>
) {
    val loaded = loadedVersions.value ?: return
    // Returns when no conflict matches this combo with a Combo as its current value.
    val mine = loaded.conflicts.firstOrNull { it.id == comboId && it.current is Combo }
        ?: return
    when {
        mine.isDeletion -> {
            // Only leave for a deletion loaded after this editor was opened.
            if (loaded.revision > loadedAtEntry) {
                navController.popBackStack()
            }
        }

        else -> {
            // Bumping the revision after setting the override marks the editor content as
            // replaced; the watcher then tracks the remote version.
            val remoteCombo = mine.current as? Combo ?: return
            editorOverride.value = remoteCombo
            editorRevision.value++
            remoteChanges.value?.rebase(remoteCombo.version)
        }
    }
}
