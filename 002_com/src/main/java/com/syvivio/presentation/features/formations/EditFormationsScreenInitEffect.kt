/*
 * Sets up editing state once the stored formation is available, by starting a remote change
 * watcher from the formation's version and filling the editor with that formation.
 */
package com.syvivio.presentation.features.formations

import androidx.compose.runtime.MutableState
import com.syvivio.domain.Formation
import com.syvivio.presentation.base.RemoteChangeWatcher

internal class EditFormationsScreenInitEffect(
    private val storedFormation: Formation?,
    private val remoteChanges: MutableState<RemoteChangeWatcher<Formation>?>,
    private val editorOverride: MutableState<Formation?>,
) {
    fun run() {
        // Does nothing when a watcher already exists or nothing is stored, so repeated runs keep
        // the first version.
        if (remoteChanges.value == null && storedFormation != null) {
            remoteChanges.value = RemoteChangeWatcher(storedFormation.version)
            // An override that is already set is left as it is.
            if (editorOverride.value == null) editorOverride.value = storedFormation
        }
    }
}
