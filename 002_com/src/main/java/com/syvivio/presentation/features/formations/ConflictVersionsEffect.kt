package com.syvivio.presentation.features.formations

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.navigation.NavController
import com.syvivio.domain.Formation
import com.syvivio.domain.base.VersionConflict
import com.syvivio.presentation.base.LoadedConflictVersions
import com.syvivio.presentation.base.RemoteChangeWatcher

/** The effect run when conflict versions are loaded. */
internal suspend fun conflictVersionsEffect(
    loadedVersionsDelegate: State<LoadedConflictVersions?>,
    formationId: String,
    loadedAtEntry: Long,
    navController: NavController,
    editorOverride: MutableState<Formation?>,
    editorRevisionState: MutableState<Int>,
    remoteChanges: MutableState<RemoteChangeWatcher<Formation>?>
) {
                    // Nothing happens until versions are loaded or when none concern this
                    // formation.
                    val loaded = readLoadedVersions(loadedVersionsDelegate) ?: return
                    val mine: VersionConflict = loaded.conflicts
                        .firstOrNull { it.id == formationId && it.current is Formation }
                        ?: return
                    // A deletion pops back only if the load's revision is newer than the one held
                    // at entry; older deletions are ignored.
                    if (mine.isDeletion) {
                        // Only a deletion fetched after this screen was entered pops back out.
                        if (loaded.revision > loadedAtEntry) navController.popBackStack()
                    } else {
                        // Seed the editor with the server copy and rebase the watcher onto its version.
                        val serverCopy = mine.current as? Formation ?: return
                        // Override, revision bump and rebase match the restore path, so the editor
                        // shows the server copy and no conflict is reported for its version.
                        writeEditorOverride(editorOverride, serverCopy)
                        writeEditorRevision(editorRevisionState, readEditorRevision(editorRevisionState) + 1)
                        readRemoteChangeWatcher(remoteChanges)?.rebase(serverCopy.version)
                    }
}
