/*
 * Collects the app view model's menu-click flow, handing each click to a MenuClickCollector that
 * shares this screen's selection list and selection-options flag.
 */
package com.syvivio.presentation.features.formations

import androidx.compose.runtime.MutableState

import com.syvivio.domain.Formation
import com.syvivio.presentation.AppViewModel

class MenuClickEffect(
    private val appViewModel: AppViewModel,
    private val selectedItems: MutableState<List<Formation>>,
    private val showMultipleSelectionOptions: MutableState<Boolean>
) {
    suspend fun execute() {
        // collect suspends until the flow completes or the calling coroutine is cancelled.
        appViewModel.menuClickedFlow.collect(
            MenuClickCollector(
                selectedItems,
                showMultipleSelectionOptions
            )
        )
    }

}
