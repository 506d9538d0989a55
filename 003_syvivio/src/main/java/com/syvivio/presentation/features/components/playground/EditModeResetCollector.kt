/*
 * Handles each emitted signal by ending route creation and clearing the play's item selection,
 * unless the editor is route-only. When route creation is active, it also removes the top bar
 * actions and resets the field's edit mode to NONE, so those three pieces of state change
 * together.
 */
package com.syvivio.presentation.features.components.playground

import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import com.syvivio.domain.Play
import com.syvivio.presentation.extensions.clearSelectedItems
import com.syvivio.presentation.extensions.getSelectedItems
import kotlinx.coroutines.flow.FlowCollector

internal class EditModeResetCollector(
    private val isRouteOnlyEditor: Boolean,
    private val routeEditor: RouteEditorState,
    private val setPlaygroundTopBarActions: (
        ((Composer, Int) -> Unit)?,
    ) -> Unit,
    private val fieldState: PlaygroundFieldState,
    private val playState: MutableState<Play>,
) : FlowCollector<Unit> {
    override suspend fun emit(value: Unit) {
        // Route-only editors leave both route creation and the selection untouched.
        if (isRouteOnlyEditor) return
        if (routeEditor.creating.value.isActive()) {
            routeEditor.creating.value = RouteEditingState.Inactive
            setPlaygroundTopBarActions(null)
            fieldState.editingMode.value = PlaygroundEditStatus.NONE
        }
        if (playState.getSelectedItems().isNotEmpty()) {
            playState.clearSelectedItems()
        }
    }
}
