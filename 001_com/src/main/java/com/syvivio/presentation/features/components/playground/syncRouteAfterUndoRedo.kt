/*
 * Reads the selected player from the play, copies one of its three routes into the editor's route
 * state, and derives the step index and edit mode from that route.
 */
package com.syvivio.presentation.features.components.playground

import androidx.compose.runtime.MutableState
import com.syvivio.domain.Play
import com.syvivio.domain.Route
import com.syvivio.domain.RouteType
import com.syvivio.presentation.extensions.getSelectedPlayers
import com.syvivio.presentation.features.routes.RouteEditMode

/**
 * Após undo/redo, recarrega a rota do jogador selecionado conforme o tipo
 * de rota em edição e seleciona o último passo dessa rota.
 */
internal fun syncRouteAfterUndoRedo(
    undoRedoSignal: MutableState<Int>,
    playState: MutableState<Play>,
    route: MutableState<Route?>,
    creatingRoute: MutableState<RouteEditingState>,
    selectedStepIndex: MutableState<Int?>,
    editorRouteEditMode: MutableState<RouteEditMode>
) {
    // A signal of zero or less leaves all editor state untouched.
    if (undoRedoSignal.value > 0) {
        // Only the first selected player counts. With no player selected, the route becomes null.
        val semPlayer = playState.getSelectedPlayers().firstOrNull()
        route.value = when (creatingRoute.value.routeType) {
            RouteType.REGULAR -> semPlayer?.route
            RouteType.ALTERNATIVE -> semPlayer?.alternativeRoute
            RouteType.MOTION -> semPlayer?.motionRoute
        }
        val rota = route.value
        // `lastIndex` is -1 for an empty step list, and `takeIf` turns that into null. For
        // example, three steps give index 2, while no steps or no route give null.
        selectedStepIndex.value = rota?.steps?.lastIndex?.takeIf { it >= 0 }
        editorRouteEditMode.syncEditModeToSelectedStep(selectedStepIndex, rota)
    }
}
