/*
 * Installs the playground's tap and long-press handling, which suspends for as long as the pointer
 * input scope is active. Both gestures do nothing while editing is locked or animating. Otherwise
 * they may clear the current selection and then delegate to handleTap, passing the shared state
 * and a callback that opens the note dialog at a position. A plain tap in route mode is skipped if
 * route holders are already selected. If the tap leaves holders selected, it switches to editing a
 * regular route. A long press is ignored while the routes mode flag is set, and on mobile it turns
 * on multi-select.
 */
package com.syvivio.presentation.features.components.playground

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.compose.ui.unit.IntSize

import com.syvivio.getPlatform
import com.syvivio.isMobile
import com.syvivio.domain.Note
import com.syvivio.domain.Play
import com.syvivio.domain.RouteType
import com.syvivio.domain.Team
import com.syvivio.presentation.extensions.PlayHistory
import com.syvivio.presentation.extensions.clearSelectedItems
import com.syvivio.presentation.extensions.getSelectedRouteHolders

internal suspend fun PointerInputScope.playgroundTapInput(
    editingMode: MutableState<PlaygroundEditStatus>,
    isShiftPressed: MutableState<Boolean>,
    playState: MutableState<Play>,
    mobileSelectingItems: MutableState<Boolean>,
    history: PlayHistory,
    team: Team,
    fieldYardsBehind: Int,
    isGridOn: State<Boolean>,
    roundRadius: MutableState<Float>,
    selectedLineIndex: MutableState<Int?>,
    selectedShapeScalingPivot: MutableState<Offset?>,
    canvasSize: MutableState<IntSize>,
    pendingNotePosition: MutableState<Offset?>,
    editingNote: MutableState<Note?>,
    showNoteDialog: MutableState<Boolean>,
    mode: PlaygroundMode,
    creatingRoute: MutableState<RouteEditingState>,
    selectedStepIndex: MutableState<Int?>,
) {
    detectTapGestures(
        onTap = { offset ->
            if (editingMode.value != PlaygroundEditStatus.LOCK && editingMode.value != PlaygroundEditStatus.ANIMATION) {
                // The routes mode flag is read fresh on every tap and handed to handleTap along
                // with the rest of the state.
                val routesMode = getPlaygroundRoutesModeActive()

                // Ignore the tap in route mode while a route holder is already selected.
                val shouldSkip = mode == PlaygroundMode.ROUTE && playState.getSelectedRouteHolders().isNotEmpty()
                if (!shouldSkip) {
                    // Holding shift, or being in mobile multi-select, keeps the existing selection
                    // so the tap adds to it.
                    if (!isShiftPressed.value && !mobileSelectingItems.value) {
                        playState.clearSelectedItems()
                    }
                    handleTap(editingMode, playState, history, canvasSize.value, team, fieldYardsBehind, isGridOn.value, offset, roundRadius, isShiftPressed, mobileSelectingItems, selectedLineIndex, selectedShapeScalingPivot, { pos ->
                        pendingNotePosition.value = Offset(pos.x, pos.y)
                        // Clearing editingNote makes the dialog create a new note instead of
                        // editing an existing one.
                        editingNote.value = null
                        showNoteDialog.value = true
                    }, routesMode)

                    // Start editing a regular route when the tap selected route holders
                    if (mode == PlaygroundMode.ROUTE &&
                        playState.getSelectedRouteHolders().isNotEmpty()
                    ) {
                        // Selection is checked again after handleTap because the tap itself may
                        // have selected the holders.
                        creatingRoute.value = RouteEditingState.Editing(RouteType.REGULAR)
                        // No step is selected when route editing starts, so step-based editing
                        // does not point into an earlier route.
                        selectedStepIndex.value = null
                    }
                }
            }
        },
        onLongPress = { offset ->
            val routesMode = getPlaygroundRoutesModeActive()
            if (!routesMode && editingMode.value != PlaygroundEditStatus.LOCK && editingMode.value != PlaygroundEditStatus.ANIMATION) {
                // Unlike a plain tap, this check ignores mobileSelectingItems, so a long press
                // without shift starts a fresh selection.
                if (!isShiftPressed.value) {
                    playState.clearSelectedItems()
                }
                if (getPlatform().isMobile()) {
                    // Turning on mobile multi-select here lets later plain taps add to the
                    // selection instead of clearing it.
                    mobileSelectingItems.value = true
                }
                handleTap(editingMode, playState, history, canvasSize.value, team, fieldYardsBehind, isGridOn.value, offset, roundRadius, isShiftPressed, mobileSelectingItems, selectedLineIndex, selectedShapeScalingPivot, { pos ->
                    pendingNotePosition.value = Offset(pos.x, pos.y)
                    editingNote.value = null
                    showNoteDialog.value = true
                }, routesMode)
            }
        },
    )
}
