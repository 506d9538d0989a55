package com.syvivio.presentation.features.routes

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.navigation.NavController

import com.syvivio.domain.Route
import com.syvivio.domain.VersionedContent
import com.syvivio.presentation.base.LoadedConflictVersions
import com.syvivio.presentation.base.RemoteChangeWatcher

/**
 * Applies the loaded conflict entry for this route: a deletion loaded after
 * entering the editor leaves the editor, otherwise the entry's current route
 * becomes the editor's new base (edit revision bump) and the watcher is rebased.
 */
suspend fun reconcileConflictVersions(
    loadedAtEntry: Long,
    navController: NavController,
    loadedVersionsDelegate: State<LoadedConflictVersions?>,
    routeId: String,
    editorOverrideDelegate: MutableState<Route?>,
    editorRevisionDelegate: MutableState<Int>,
    remoteChangesDelegate: MutableState<RemoteChangeWatcher<Route>?>
) {
    // Nothing happens until conflict versions have loaded.
    val loaded = loadedVersionsOf(loadedVersionsDelegate) ?: return
    // Entries for other ids or non-Route content are ignored; only the first matching entry is
    // applied.
    loaded.conflicts.find { entry -> entry.id == routeId && entry.current is Route }?.let { entry ->
        if (entry.isDeletion) {
            // A deletion known before the editor opened, with revision at most loadedAtEntry, does
            // not close it; only a newer load does.
            if (loaded.revision > loadedAtEntry) navController.popBackStack()
        } else {
            (entry.current as? Route)?.let { current ->
                setEditorOverride(editorOverrideDelegate, current)
                // The revision bump makes the editor take the new base even if an override was
                // already set.
                setEditorRevision(editorRevisionDelegate, editorRevisionOf(editorRevisionDelegate) + 1)
                remoteChangeWatcherOf(remoteChangesDelegate)?.rebase(current.version)
            }
        }
    }
}
