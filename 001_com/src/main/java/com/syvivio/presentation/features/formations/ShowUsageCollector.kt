/*
 * Reacts to each emitted Unit by closing the formation usage view if it is showing.
 */
package com.syvivio.presentation.features.formations

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.flow.FlowCollector

private class ShowUsageCollector(
    private val showFormationUsageView: MutableState<Boolean>,
    private val viewModel: FormationsViewModel
) : FlowCollector<Unit> {
    override suspend fun emit(value: Unit) {
        // When the view is closed, emissions do nothing, so repeated signals cause no extra
        // clearing.
        if (showFormationUsageView.value) {
            viewModel.clearFormationUsage()
            showFormationUsageView.value = false
        }
    }
}
