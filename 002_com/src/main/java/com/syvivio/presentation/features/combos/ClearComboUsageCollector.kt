/*
 * Hides the combo usage view each time the collected flow emits, but only while that view is
 * showing.
 */
package com.syvivio.presentation.features.combos

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.flow.FlowCollector

class ClearComboUsageCollector(
    private val showComboUsageView: MutableState<Boolean>,
    private val viewModel: EditComboViewModel
) : FlowCollector<Unit> {
    override suspend fun emit(value: Unit) {
        // When the view is already hidden, an emission does nothing, so clearComboUsage is not
        // called again.
        if (showComboUsageView.value) {
            viewModel.clearComboUsage()
            showComboUsageView.value = false
        }
    }
}
