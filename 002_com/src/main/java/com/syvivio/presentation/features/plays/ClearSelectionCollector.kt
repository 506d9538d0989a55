/*
 * Hides the plays screen's multi-selection options and empties the selected plays each time a Unit
 * event arrives, but only while a selection exists.
 */
package com.syvivio.presentation.features.plays

import androidx.compose.runtime.MutableState

import com.syvivio.domain.Play

import kotlinx.coroutines.flow.FlowCollector

internal class ClearSelectionCollector(
    private val selectedItems: MutableState<List<Play>>,
    private val showMultipleSelectionOptions: MutableState<Boolean>
) : FlowCollector<Unit> {
    override suspend fun emit(value: Unit) {
        // With nothing selected, an event changes neither state.
        if (selectedItems.value.isNotEmpty()) {
            showMultipleSelectionOptions.value = false
            selectedItems.value = emptyList()
        }
    }
}
