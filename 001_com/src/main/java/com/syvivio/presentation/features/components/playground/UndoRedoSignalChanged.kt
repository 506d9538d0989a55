/*
 * After an undo or redo, reloads the route editor from the restored play. It takes the first
 * selected football's route of the type being edited and selects that route's last step.
 */
package com.syvivio.presentation.features.components.playground

import androidx.compose.runtime.MutableState

import com.syvivio.domain.Play
import com.syvivio.domain.Route
import com.syvivio.domain.RouteType
import com.syvivio.presentation.extensions.getSelectedFootballs
import com.syvivio.presentation.features.routes.RouteEditMode

internal fun undoRedoSignalChanged(
    undoRedoSignal: MutableState<Int>,
    playState: MutableState<Play>,
    footballRoute: MutableState<Route?>,
    creatingRoute: MutableState<RouteEditingState>,
    selectedStepIndex: MutableState<Int?>,
    editorRouteEditMode: MutableState<RouteEditMode>
) {
    // Only a positive signal value triggers a reload. Zero or negative values leave the editor
    // state untouched.
    if (undoRedoSignal.value > 0) {
        val rh = playState.getSelectedFootballs().firstOrNull()
        footballRoute.value = when (creatingRoute.value.routeType) {
            RouteType.REGULAR -> rh?.route
            RouteType.ALTERNATIVE -> rh?.alternativeRoute
            RouteType.MOTION -> null
        }
        // An empty step list has lastIndex -1, which takeIf turns into null, so no step is
        // selected.
        selectedStepIndex.value = footballRoute.value?.steps?.lastIndex?.takeIf { it >= 0 }
        // The edit mode is synced last, after both the route and the step index have been updated.
        editorRouteEditMode.syncEditModeToSelectedStep(
            selectedStepIndex,
            footballRoute.value,
        )
    }
}
