/*
 * Collects the app view model's menu click events into a MenuClickCollector, which clears a
 * non-empty combo selection and hides the multiple selection options.
 */
package com.syvivio.presentation.features.combos

import androidx.compose.runtime.MutableState
import com.syvivio.domain.Combo
import com.syvivio.presentation.AppViewModel

/**
 * Effect coroutine that listens for menu click events from the AppViewModel.
 */
private suspend inline fun menuClickEffect(
    appViewModel: AppViewModel,
    selectedItems: MutableState<List<Combo>>,
    showMultipleSelectionOptions: MutableState<Boolean>
) {
    // Suspends until the flow completes or this coroutine is cancelled, so code placed after this
    // call waits until then.
    appViewModel.menuClickedFlow.collect(
        MenuClickCollector(
            selectedItems = selectedItems,
            showMultipleSelectionOptions = showMultipleSelectionOptions
        )
    )
}
