/*
 * Copies each emitted formations answer, of whatever kind, unchanged into the view model's
 * all-formations state, replacing the previous value.
 */
package com.syvivio.presentation.features.plays

import com.syvivio.domain.Formation
import com.syvivio.domain.base.Answer
import kotlinx.coroutines.flow.FlowCollector

class AllFormationsCollector(
    private val viewModel: PlaysViewModel
) : FlowCollector<Answer<List<Formation>>> {

    override suspend fun emit(value: Answer<List<Formation>>) {
        viewModel._allFormationsState.value = value
    }
}
