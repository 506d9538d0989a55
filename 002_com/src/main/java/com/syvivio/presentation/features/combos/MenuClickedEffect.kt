/*
 * Collects the app-wide menu click flow so that each menu click closes the combo usage view if it
 * is open. The call suspends until that flow ends or the coroutine is cancelled.
 */
package com.syvivio.presentation.features.combos

import androidx.compose.runtime.MutableState
import com.syvivio.presentation.AppViewModel

internal suspend fun menuClickedEffect(
    appViewModel: AppViewModel,
    showComboUsageView: MutableState<Boolean>,
    viewModel: EditComboViewModel
) {
    appViewModel.menuClickedFlow.collect(
        ClearComboUsageCollector(showComboUsageView, viewModel)
    )
}
