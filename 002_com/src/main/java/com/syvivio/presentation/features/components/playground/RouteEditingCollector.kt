/*
 * Keeps route creation in step with the editor mode, the selected football id and the current
 * creation state, which arrive together in each emission. In ROUTES mode, an id with creation
 * inactive starts editing and a missing id with creation active stops it. Every other combination
 * leaves creation as it is.
 */
package com.syvivio.presentation.features.components.playground

import androidx.compose.runtime.MutableState
import com.syvivio.domain.Play
import com.syvivio.domain.RouteType
import com.syvivio.presentation.extensions.getSelectedFootballs
import kotlinx.coroutines.flow.FlowCollector

internal class RouteEditingCollector(
    private val routeEditor: RouteEditorState,
    private val playState: MutableState<Play>,
) : FlowCollector<Triple<PlayEditorMode, String?, RouteEditingState>> {

    override suspend fun emit(value: Triple<PlayEditorMode, String?, RouteEditingState>) {
        val (mode, footballId, creating) = value
        when {
            mode == PlayEditorMode.ROUTES && footballId != null && creating is RouteEditingState.Inactive -> {
                // MOTION falls back to REGULAR while any football is selected. For example, subTab
                // MOTION with one selected football starts Editing(REGULAR).
                val effectiveTab = if (
                    playState.getSelectedFootballs().isNotEmpty() &&
                    routeEditor.subTab == RouteType.MOTION
                ) RouteType.REGULAR
                else routeEditor.subTab
                routeEditor.creating.value = RouteEditingState.Editing(effectiveTab)
            }

            mode == PlayEditorMode.ROUTES && footballId == null && creating !is RouteEditingState.Inactive -> {
                routeEditor.creating.value = RouteEditingState.Inactive
            }
        }
    }
}
