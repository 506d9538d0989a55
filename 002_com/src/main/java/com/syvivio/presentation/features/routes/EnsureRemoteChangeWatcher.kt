package com.syvivio.presentation.features.routes

import androidx.compose.runtime.MutableState

import com.syvivio.domain.Route
import com.syvivio.presentation.base.RemoteChangeWatcher

/**
 * Creates the remote-change watcher if none exists yet, anchored at the stored
 * route's version, and installs that route as the editor base if none is
 * present yet.
 */
suspend fun ensureRemoteChangeWatcher(
    storedRoute: Route?,
    remoteChangesDelegate: MutableState<RemoteChangeWatcher<Route>?>,
    editorOverrideDelegate: MutableState<Route?>
) {
    // Runs once per screen: an existing watcher is never replaced, and a missing stored route
    // leaves both watcher and override unset.
    if (remoteChangeWatcherOf(remoteChangesDelegate) == null && storedRoute != null) {
        setRemoteChangeWatcher(remoteChangesDelegate, RemoteChangeWatcher(storedRoute.version))
        // An override already set by a restore or conflict is kept rather than overwritten by the
        // stored route.
        if (editorOverrideOf(editorOverrideDelegate) == null) {
            setEditorOverride(editorOverrideDelegate, storedRoute)
        }
    }
}
