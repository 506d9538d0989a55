/*
 * Listens for menu clicks and, while routes are selected, leaves multi-selection mode by hiding
 * its options and emptying the selection.
 */
package com.syvivio.presentation.features.routes

import androidx.compose.runtime.MutableState
import com.syvivio.domain.Route
import com.syvivio.presentation.AppViewModel

suspend fun menuClickedEffect(
    appViewModel: AppViewModel,
    selectedItems: MutableState<List<Route>>,
    showMultipleSelectionOptions: MutableState<Boolean>
) {
    appViewModel.menuClickedFlow.collect {
        // With nothing selected, the click is ignored here.
        if (selectedItems.value.isNotEmpty()) {
            showMultipleSelectionOptions.value = false
            selectedItems.value = emptyList()
        }
    }
}
