/*
 * Handles a tap during route editing. It maps every own player, opposing player and football to
 * canvas pixels and hits the nearest one within the touch radius. If the hit item differs from the
 * current selection, the route being edited is first saved onto the previous holder and history is
 * recorded. The hit item is then selected and its route for the active tab is loaded into
 * RouteEditorState with per-route editing state reset. The Boolean result reports only whether
 * anything was hit.
 */
package com.syvivio.presentation.features.components.playground

import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset

import com.syvivio.domain.Football
import com.syvivio.domain.FormationPlayer
import com.syvivio.domain.Play
import com.syvivio.domain.RouteType
import com.syvivio.domain.Team
import com.syvivio.presentation.extensions.PlayHistory
import com.syvivio.presentation.extensions.addSelectedItem
import com.syvivio.presentation.extensions.getFieldPosition
import com.syvivio.presentation.extensions.getSelectedFootballs
import com.syvivio.presentation.extensions.getSelectedPlayers
import com.syvivio.presentation.extensions.updateFootballAlternativeRoute
import com.syvivio.presentation.extensions.updateFootballRoute
import com.syvivio.presentation.extensions.updatePlayerAlternativeRoute
import com.syvivio.presentation.extensions.updatePlayerMotionRoute
import com.syvivio.presentation.extensions.updatePlayerRoute
import com.syvivio.presentation.features.routes.RouteEditMode
import kotlin.math.max

internal fun selectRouteHolderAt(
    offset: Offset,
    playState: MutableState<Play>,
    team: Team,
    history: PlayHistory,
    fieldState: PlaygroundFieldState,
    routeEditor: RouteEditorState,
    fieldYardsBehind: Int,
    touchRadiusPx: Float
): Boolean {
    // List order (own players, opposing players, footballs) decides ties in
    // nearestRouteHolderTarget.
    val targets = buildList {
        playState.value.formation.players.forEach { player ->
            add(
                RouteHolderTouchTarget(
                    item = player,
                    canvasPosition = getFieldPosition(
                        size = fieldState.canvasSize,
                        offset = Offset(player.x, player.y),
                        footballType = team.footballType,
                        fieldYardsBehind = fieldYardsBehind
                    )
                )
            )
        }
        // A missing opposing formation adds no targets.
        playState.value.opposingFormation?.players.orEmpty().forEach { player ->
            add(
                RouteHolderTouchTarget(
                    item = player,
                    canvasPosition = getFieldPosition(
                        size = fieldState.canvasSize,
                        offset = Offset(player.x, player.y),
                        footballType = team.footballType,
                        fieldYardsBehind = fieldYardsBehind
                    )
                )
            )
        }
        playState.value.footballs.forEach { football ->
            add(
                RouteHolderTouchTarget(
                    item = football,
                    canvasPosition = getFieldPosition(
                        size = fieldState.canvasSize,
                        offset = Offset(football.position.x, football.position.y),
                        footballType = team.footballType,
                        fieldYardsBehind = fieldYardsBehind
                    )
                )
            )
        }
    }

    // The radius is the larger of roundRadius and touchRadiusPx, e.g. 12 and 24 give 24; a miss
    // returns false with no state changed.
    val selected = nearestRouteHolderTarget(
        offset = offset,
        hitRadius = max(fieldState.roundRadius.value.toFloat(), touchRadiusPx),
        targets = targets
    ) ?: return false

    // Compares by id against the first selected player, else the first selected football.
    val alreadySelected = selected.id == (
        playState.getSelectedPlayers().firstOrNull()
            ?: playState.getSelectedFootballs().firstOrNull()
        )?.id
    // Tapping the current holder changes nothing yet still returns true.
    if (!alreadySelected) {
        when (val previous = playState.getSelectedPlayers().firstOrNull() ?: playState.getSelectedFootballs().firstOrNull()) {
            is FormationPlayer -> {
                // The edited route is written to the previous holder under the editor's current
                // route type before the selection moves; a null route leaves a player untouched.
                when (routeEditor.creating.value.routeType) {
                    RouteType.REGULAR -> routeEditor.route.value?.let { playState.updatePlayerRoute(previous, it) }
                    RouteType.ALTERNATIVE -> routeEditor.route.value?.let { playState.updatePlayerAlternativeRoute(previous, it) }
                    RouteType.MOTION -> routeEditor.route.value?.let { playState.updatePlayerMotionRoute(previous, it) }
                }
            }
            is com.syvivio.domain.Football -> {
                when (routeEditor.creating.value.routeType) {
                    // Footballs receive the route even when it is null.
                    RouteType.REGULAR -> playState.updateFootballRoute(previous, routeEditor.route.value)
                    RouteType.ALTERNATIVE -> playState.updateFootballAlternativeRoute(previous, routeEditor.route.value)
                    RouteType.MOTION -> Unit
                }
            }
            else -> Unit
        }

        // Recorded after the previous holder is updated and before the selection changes.
        history.record()
        playState.addSelectedItem(selected, false)
        // Footballs have no motion route, so a Motion tab falls back to Regular, e.g. tapping a
        // football while on Motion loads its regular route.
        val newSubTab = if (selected is Football && routeEditor.subTab == RouteType.MOTION) {
            RouteType.REGULAR
        } else {
            routeEditor.subTab
        }
        routeEditor.subTab = newSubTab
        // From here flushTo and syncAfterUndoRedo work on the new holder's route of this type.
        routeEditor.creating.value = RouteEditingState.Editing(newSubTab)
        routeEditor.route.value = when (selected) {
            is FormationPlayer -> when (newSubTab) {
                RouteType.REGULAR -> selected.route
                RouteType.ALTERNATIVE -> selected.alternativeRoute
                RouteType.MOTION -> selected.motionRoute
            }
            is com.syvivio.domain.Football -> when (newSubTab) {
                RouteType.REGULAR -> selected.route
                RouteType.ALTERNATIVE -> selected.alternativeRoute
                RouteType.MOTION -> null
            }
            else -> null
        }
        // Per-route state is reset: redo steps belonged to the previous route, no step is selected
        // and the steps panel opens.
        routeEditor.editMode.value = RouteEditMode.RelativePoint
        routeEditor.redoQueue.value = emptyList()
        routeEditor.selectedStepIndex.value = null
        routeEditor.stepsPanelExpanded.value = true
        fieldState.mobileSelectingItems.value = false
    }
    // True for any hit, whether or not the selection changed.
    return true
}
