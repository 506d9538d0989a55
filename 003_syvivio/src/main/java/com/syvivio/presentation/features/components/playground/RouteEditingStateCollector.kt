/*
 * Keeps route creation in step with the editor mode and the selected holder. In ROUTES mode, a
 * selected holder starts editing when nothing is being created, and losing the holder stops it.
 * Other modes leave the state unchanged.
 */
package com.syvivio.presentation.features.components.playground

import androidx.compose.runtime.MutableState
import com.syvivio.domain.Play
import com.syvivio.domain.RouteType
import com.syvivio.presentation.extensions.getSelectedFootballs
import kotlinx.coroutines.flow.FlowCollector

internal class RouteEditingStateCollector(
    private val routeEditor: RouteEditorState,
    private val playState: MutableState<Play>,
) : FlowCollector<Triple<PlayEditorMode, String?, RouteEditingState>> {
    override suspend fun emit(
        value: Triple<PlayEditorMode, String?, RouteEditingState>
    ) {
        val (editorMode, holderId, creatingFirst) = value
        if (editorMode == PlayEditorMode.ROUTES && holderId != null && creatingFirst is RouteEditingState.Inactive) {
            // A selected football forces a REGULAR route when the sub-tab is MOTION; otherwise the
            // sub-tab's type is used.
            routeEditor.creating.value = RouteEditingState.Editing(
                if (playState.getSelectedFootballs().isNotEmpty() && routeEditor.subTab == RouteType.MOTION)
                    RouteType.REGULAR else routeEditor.subTab
            )
        } else if (editorMode == PlayEditorMode.ROUTES && holderId == null && creatingFirst !is RouteEditingState.Inactive) {
            routeEditor.creating.value = RouteEditingState.Inactive
        }
    }
}
