/*
 * Holds the Compose state for editing one route of the selected player or football: the loaded
 * route, the selected step and edit mode, pending redo steps and a counter bumped after undo or
 * redo. syncAfterUndoRedo reloads the route from the play's current selection, selects its last
 * step and derives the edit mode through syncEditModeToSelectedStep. flushTo writes the in-memory
 * route back into the play and then runs the record callback. Both return early unless creating is
 * active, and both prefer the first selected player over the first selected football.
 */
package com.syvivio.presentation.features.components.playground

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.Stable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

import com.syvivio.domain.Football
import com.syvivio.domain.FormationPlayer
import com.syvivio.domain.Play
import com.syvivio.domain.Route
import com.syvivio.domain.RouteStep
import com.syvivio.domain.RouteType
import com.syvivio.presentation.extensions.getSelectedFootballs
import com.syvivio.presentation.extensions.getSelectedPlayers
import com.syvivio.presentation.extensions.updateFootballAlternativeRoute
import com.syvivio.presentation.extensions.updateFootballRoute
import com.syvivio.presentation.extensions.updatePlayerAlternativeRoute
import com.syvivio.presentation.extensions.updatePlayerMotionRoute
import com.syvivio.presentation.extensions.updatePlayerRoute
import com.syvivio.presentation.features.routes.RouteEditMode

/**
 * Central state bag for the route editing feature inside the playground.
 */
@Stable
class RouteEditorState {
    // Currently loaded route & editing context
    val creating = mutableStateOf<RouteEditingState>(RouteEditingState.Inactive)
    val route = mutableStateOf<Route?>(null)
    val editMode = mutableStateOf<RouteEditMode>(RouteEditMode.RelativePoint)
    val redoQueue = mutableStateOf<List<RouteStep>>(emptyList())
    val selectedStepIndex = mutableStateOf<Int?>(null)
    val stepsPanelExpanded = mutableStateOf(false)
    /**
     * Incremented on every undo or redo so observers see a change even when the reloaded route
     * equals the previous value, which the default structural equality of mutableStateOf would
     * otherwise not report.
     */
    val undoRedoSignal = mutableStateOf(0)

    // Route type selector tab
    var subTab by mutableStateOf<RouteType>(RouteType.REGULAR)

    // Tutorial
    var tutorialActive by mutableStateOf(false)

    fun syncEditModeToSelectedStep(route: Route?) {
        // With no step selected the mode falls back to RelativePoint.
        val idx = selectedStepIndex.value ?: run {
            editMode.value = RouteEditMode.RelativePoint
            return
        }
        val step = route?.steps?.getOrNull(idx)
        // A null route or an out-of-range index also gives RelativePoint, e.g. index 3 on a route
        // with two steps makes getOrNull return null.
        editMode.value = step?.toEditMode() ?: RouteEditMode.RelativePoint
    }

    /**
     * Reloads [route] from the current player selection and bumps [undoRedoSignal].
     * Call this after an undo or redo has restored the play state.
     */
    fun syncAfterUndoRedo(playState: MutableState<Play>) {
        if (!creating.value.isActive()) return
        val selectedItem = playState.getSelectedPlayers().firstOrNull()
            ?: playState.getSelectedFootballs().firstOrNull()
        // The route is read from the field that matches the route type being edited.
        route.value = when (creating.value.routeType) {
            RouteType.REGULAR      -> selectedItem?.route
            RouteType.ALTERNATIVE  -> selectedItem?.alternativeRoute
            // A football fails the safe cast, so the motion route becomes null.
            RouteType.MOTION       -> (selectedItem as? FormationPlayer)?.motionRoute
        }
        // lastIndex is -1 for an empty step list, which maps to no selection; three steps give
        // index 2.
        selectedStepIndex.value = route.value?.steps?.lastIndex?.takeIf { it >= 0 }
        syncEditModeToSelectedStep(route.value)
        undoRedoSignal.value++
    }

    /**
     * Flushes the current in-memory [route] back to the selected holder in
     * [playState] and calls [onRecord].
     */
    fun flushTo(playState: MutableState<Play>, onRecord: () -> Unit) {
        if (!creating.value.isActive()) return
        val selectedItem = playState.getSelectedPlayers().firstOrNull()
            ?: playState.getSelectedFootballs().firstOrNull()
            ?: return
        if (selectedItem is FormationPlayer) {
            val wiped = selectedItem.copyWithoutRoute(creating.value.routeType, creating.value is RouteEditingState.Editing)
            when (creating.value.routeType) {
                // For players a null route skips the update, while the football branch passes a
                // null route through to its update call.
                RouteType.REGULAR      -> route.value?.let { playState.updatePlayerRoute(wiped, it) }
                RouteType.ALTERNATIVE  -> route.value?.let { playState.updatePlayerAlternativeRoute(wiped, it) }
                RouteType.MOTION       -> route.value?.let { playState.updatePlayerMotionRoute(wiped, it) }
            }
        } else if (selectedItem is Football) {
            when (creating.value.routeType) {
                RouteType.REGULAR      -> playState.updateFootballRoute(selectedItem, route.value)
                RouteType.ALTERNATIVE  -> playState.updateFootballAlternativeRoute(selectedItem, route.value)
                RouteType.MOTION       -> { /* footballs do not have motion routes */ }
            }
        }
        // Runs after any player or football branch, even when a null route left the player
        // unchanged.
        onRecord()
    }
}
