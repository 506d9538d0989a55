/*
 * Collects a unit flow of clear signals and, when any playbooks are selected, hides the
 * multi-selection options and empties the selection.
 */
package com.syvivio.presentation.features.playbooks

import androidx.compose.runtime.MutableState

import com.syvivio.domain.PlayBook

import kotlinx.coroutines.flow.FlowCollector

internal class ClearSelectionCollector(
    private val selectedItems: MutableState<List<PlayBook>>,
    private val showMultipleSelectionOptions: MutableState<Boolean>
) : FlowCollector<Unit> {
    override suspend fun emit(value: Unit) {
        // An empty selection leaves both states untouched.
        if (selectedItems.value.isNotEmpty()) {
            showMultipleSelectionOptions.value = false
            selectedItems.value = emptyList<PlayBook>()
        }
    }
}
