/*
 * Reacts to each Unit emission by ending route creation and clearing the play's selection, and
 * does nothing in a route-only editor. Creation is reset together with the top-bar actions and the
 * edit mode, so those three change as one.
 */
package com.syvivio.presentation.features.components.playground

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.syvivio.domain.Play
import com.syvivio.presentation.extensions.clearSelectedItems
import com.syvivio.presentation.extensions.getSelectedItems
import kotlinx.coroutines.flow.FlowCollector

internal class PlaygroundTopBarCollector(
    private val isRouteOnlyEditor: Boolean,
    private val routeEditor: RouteEditorState,
    private val setPlaygroundTopBarActions: (@Composable (() -> Unit)?) -> Unit,
    private val fieldState: PlaygroundFieldState,
    private val playState: MutableState<Play>,
) : FlowCollector<Unit> {

    override suspend fun emit(value: Unit) {
        if (isRouteOnlyEditor) return

        if (routeEditor.creating.value.isActive()) {
            routeEditor.creating.value = RouteEditingState.Inactive
            setPlaygroundTopBarActions(null)
            fieldState.editingMode.value = PlaygroundEditStatus.NONE
        }
        // The selection is cleared even when no route creation was active, and the emptiness check
        // skips clearing an already empty selection.
        if (playState.getSelectedItems().isNotEmpty()) playState.clearSelectedItems()
    }
}
