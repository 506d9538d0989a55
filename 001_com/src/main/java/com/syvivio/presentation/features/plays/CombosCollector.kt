/*
 * Copies each emitted combos answer unchanged into the view model's combos state, so each emission
 * overwrites the one before.
 */
package com.syvivio.presentation.features.plays

import com.syvivio.domain.Combo
import com.syvivio.domain.base.Answer
import kotlinx.coroutines.flow.FlowCollector

class CombosCollector(
    private val viewModel: PlaysViewModel
) : FlowCollector<Answer<List<Combo>>> {

    override suspend fun emit(value: Answer<List<Combo>>) {
        viewModel._combosState.value = value
    }
}
