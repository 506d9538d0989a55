/*
 * Drives the creatingRoute state from emissions of editor mode, selected route participant id and
 * route-editing state. Only routes mode changes anything: a new selection while inactive starts
 * editing, and a cleared selection while editing ends it.
 */
package com.syvivio.presentation.features.components.playground

import androidx.compose.runtime.MutableState
import com.syvivio.domain.Play
import com.syvivio.domain.RouteType
import com.syvivio.presentation.extensions.getSelectedFootballs
import kotlinx.coroutines.flow.FlowCollector

internal class RouteEditingModeCollector<T>(
    private val creatingRoute: MutableState<RouteEditingState>,
    private val playState: MutableState<Play>,
    private val routeSubTabDelegate: MutableState<RouteType>
) : FlowCollector<Triple<PlayEditorMode, String?, RouteEditingState>> {
    override suspend fun emit(value: Triple<PlayEditorMode, String?, RouteEditingState>) {
        val (editorMode, selectedRouteParticipantId, creatingRouteState) = value
        when {
            // The Inactive check keeps a repeated emission from replacing an edit that is already
            // in progress.
            editorMode == PlayEditorMode.ROUTES && selectedRouteParticipantId != null && creatingRouteState is RouteEditingState.Inactive -> {
                val selFbs           = playState.getSelectedFootballs()
                val current          = routeSubTabDelegate.value
                // Motion routes are not used while a football is selected
                val initialRouteType = if (selFbs.isNotEmpty() && current == RouteType.MOTION)
                    // For example, a selected football with sub-tab MOTION gives Editing(REGULAR),
                    // while MOTION with no football selected is kept. The sub-tab value itself is
                    // never changed here.
                    RouteType.REGULAR else current
                creatingRoute.value = RouteEditingState.Editing(routeType = initialRouteType)
            }
            editorMode == PlayEditorMode.ROUTES && selectedRouteParticipantId == null && creatingRouteState !is RouteEditingState.Inactive ->
                creatingRoute.value = RouteEditingState.Inactive
        }
    }
}
