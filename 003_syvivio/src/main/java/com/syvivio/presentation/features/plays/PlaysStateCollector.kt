/*
 * Forwards each play list Answer it receives straight into the view model's _saveState, replacing
 * the previous value.
 */
package com.syvivio.presentation.features.plays

import com.syvivio.domain.Play
import com.syvivio.domain.base.Answer
import kotlinx.coroutines.flow.FlowCollector

private class PlaysStateCollector(
    private val viewModel: PlaysViewModel
) : FlowCollector<Answer<List<Play>>> {
    override suspend fun emit(value: Answer<List<Play>>) {
        viewModel._saveState.value = value
    }
}
