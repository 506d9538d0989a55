/*
 * Connects menu clicks from the app view model to the collector, so that each click can close the
 * formation usage view.
 */
package com.syvivio.presentation.features.formations

import androidx.compose.runtime.MutableState
import com.syvivio.presentation.AppViewModel

internal class EditFormationsMenuListener(
    private val appViewModel: AppViewModel,
    private val showFormationUsageView: MutableState<Boolean>,
    private val viewModel: FormationsViewModel,
) {
    /**
     * The call suspends until the flow completes or the calling coroutine is cancelled.
     */
    suspend fun run() {
        appViewModel.menuClickedFlow.collect(
            EditFormationsMenuCollector(showFormationUsageView, viewModel),
        )
    }
}
