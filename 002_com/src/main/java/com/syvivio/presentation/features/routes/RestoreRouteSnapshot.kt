/*
 * Applies a restored version-history snapshot only when it holds a route; other snapshot kinds or
 * no restore do nothing. The pending edited route is discarded first, then the restored route
 * becomes the editor base.
 */
package com.syvivio.presentation.features.routes

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

import com.syvivio.domain.Route
import com.syvivio.domain.history.ContentSnapshot
import com.syvivio.presentation.base.RemoteChangeWatcher
import com.syvivio.presentation.components.history.RestoredContent

/** Version-history restore entry point. */
suspend fun restoreRouteSnapshot(
    restoredDelegate: State<RestoredContent?>,
    viewModel: EditRoutesViewModel,
    editorOverrideDelegate: MutableState<Route?>,
    editorRevisionDelegate: MutableState<Int>,
    remoteChangesDelegate: MutableState<RemoteChangeWatcher<Route>?>
) {
    (restoredContentOf(restoredDelegate)?.snapshot as? ContentSnapshot.RouteSnapshot)?.route
        ?.let { restored ->
            viewModel.discardEditedRoute()
            setEditorOverride(editorOverrideDelegate, restored)
            // Incremented even when the restored route equals the current override, so readers of
            // the revision still see a change.
            setEditorRevision(editorRevisionDelegate, editorRevisionOf(editorRevisionDelegate) + 1)
            remoteChangeWatcherOf(remoteChangesDelegate)?.rebase(restored.version)
        }
}
