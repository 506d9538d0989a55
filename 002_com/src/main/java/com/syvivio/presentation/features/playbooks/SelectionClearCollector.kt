/*
 * On each Unit emission, resets an active selection: if any playbooks are selected, the
 * multi-select options are hidden and the list emptied.
 */
package com.syvivio.presentation.features.playbooks

import androidx.compose.runtime.MutableState

import com.syvivio.domain.PlayBook

import kotlinx.coroutines.flow.FlowCollector

/**
 * Clears selection when menu clicks are detected while selections exist.
 */
internal class SelectionClearCollector(
    private val selectedItems: MutableState<List<PlayBook>>,
    private val showMultipleSelectionOptions: MutableState<Boolean>,
) : FlowCollector<Unit> {
    override suspend fun emit(value: Unit) {
        // With nothing selected, the emission is ignored and neither state is written.
        if (selectedItems.value.isNotEmpty()) {
            showMultipleSelectionOptions.value = false
            selectedItems.value = emptyList()
        }
    }
}
