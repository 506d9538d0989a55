/*
 * Feeds menu clicks from the app view model into a SelectionClearCollector, which drops the
 * current playbook selection and hides the multi-select options.
 */
package com.syvivio.presentation.features.playbooks

import androidx.compose.runtime.MutableState

import com.syvivio.domain.PlayBook
import com.syvivio.presentation.AppViewModel

/**
 * Collects menu clicks and clears selection when needed.
 */
private class MenuClickHandler(
    private val appViewModel: AppViewModel,
    private val selectedItems: MutableState<List<PlayBook>>,
    private val showMultipleSelectionOptions: MutableState<Boolean>,
) {
    suspend fun collectMenuClicks() {
        // Collection suspends the caller until the flow ends.
        appViewModel.menuClickedFlow.collect(SelectionClearCollector(selectedItems, showMultipleSelectionOptions))
    }
}
