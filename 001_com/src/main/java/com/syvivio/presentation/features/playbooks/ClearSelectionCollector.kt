/*
 * Each time the collected Unit flow emits, clears the playbook selection and hides the
 * multiple-selection options with it.
 */
package com.syvivio.presentation.features.playbooks

import androidx.compose.runtime.MutableState
import com.syvivio.domain.PlayBook
import kotlinx.coroutines.flow.FlowCollector

private class ClearSelectionCollector(
    private val selectedItems: MutableState<List<PlayBook>>,
    private val showMultipleSelectionOptions: MutableState<Boolean>
) : FlowCollector<Unit> {
    override suspend fun emit(it: Unit) {
        // With nothing selected, an emission writes neither state.
        if (selectedItems.value.isNotEmpty()) {
            showMultipleSelectionOptions.value = false
            selectedItems.value = emptyList()
        }
    }
}
