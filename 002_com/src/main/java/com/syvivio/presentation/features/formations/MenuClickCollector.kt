/*
 * Handles menu-click signals by leaving multi-selection when formations are selected: it hides the
 * selection options and empties the selection, and a click with nothing selected changes no state.
 */
package com.syvivio.presentation.features.formations

import androidx.compose.runtime.MutableState

import com.syvivio.domain.Formation

import kotlinx.coroutines.flow.FlowCollector

class MenuClickCollector(
    private val selectedItems: MutableState<List<Formation>>,
    private val showMultipleSelectionOptions: MutableState<Boolean>
) : FlowCollector<Unit> {
    override suspend fun emit(value: Unit) {
        if (selectedItems.value.isNotEmpty()) {
            showMultipleSelectionOptions.value = false
            selectedItems.value = emptyList()
        }
    }
}
