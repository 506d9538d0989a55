package com.syvivio.presentation.features.combos

import androidx.compose.runtime.MutableState
import com.syvivio.domain.Combo
import kotlinx.coroutines.flow.FlowCollector

/**
 * FlowCollector for handling menu click events from the AppViewModel.
 *
 * When a menu click is received and items are selected, this collector clears the selection
 * and hides the multiple selection options.
 *
 * @param selectedItems State containing the list of currently selected Combo items
 * @param showMultipleSelectionOptions State controlling the visibility of multiple selection options
 */
internal class MenuClickCollector(
    private val selectedItems: MutableState<List<Combo>>,
    private val showMultipleSelectionOptions: MutableState<Boolean>,
) : FlowCollector<Unit> {

    override suspend fun emit(value: Unit) {
        // With an empty selection a menu click does nothing here, so the navigation icon keeps its
        // normal menu role.
        if (selectedItems.value.isNotEmpty()) {
            // The options are hidden first, so they are not left open for a selection that no
            // longer exists.
            showMultipleSelectionOptions.value = false
            selectedItems.value = emptyList()
        }
    }
}
