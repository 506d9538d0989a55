/*
 * Closes the formation usage view on each menu click emitted as a Unit value.
 */
package com.syvivio.presentation.features.formations

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.flow.FlowCollector

internal class EditFormationsMenuCollector(
    private val showFormationUsageView: MutableState<Boolean>,
    private val viewModel: FormationsViewModel,
) : FlowCollector<Unit> {
    override suspend fun emit(value: Unit) {
        // Usage is cleared before the view is hidden, and a click while the view is already hidden
        // does nothing.
        if (showFormationUsageView.value) {
            viewModel.clearFormationUsage()
            showFormationUsageView.value = false
        }
    }
}
