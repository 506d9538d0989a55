/*
 * Suspends while it collects the app view model's menu-click flow, and clears any play selection
 * on each click, until the flow completes or the coroutine is cancelled.
 */
package com.syvivio.presentation.features.plays

import androidx.compose.runtime.MutableState

import com.syvivio.domain.Play
import com.syvivio.presentation.AppViewModel

internal suspend fun collectMenuClicks(
    appViewModel: AppViewModel,
    selectedItems: MutableState<List<Play>>,
    showMultipleSelectionOptions: MutableState<Boolean>
) {
    appViewModel.menuClickedFlow.collect(
        ClearSelectionCollector(selectedItems, showMultipleSelectionOptions)
    )
}
