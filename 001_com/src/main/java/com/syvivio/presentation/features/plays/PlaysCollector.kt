/*
 * Copies each plays answer unchanged into the view model's plays state, overwriting the previous
 * answer with every emission.
 */
package com.syvivio.presentation.features.plays

import com.syvivio.domain.Play
import com.syvivio.domain.base.Answer
import kotlinx.coroutines.flow.FlowCollector

class PlaysCollector(
    private val viewModel: PlaysViewModel
) : FlowCollector<Answer<List<Play>>> {

    override suspend fun emit(value: Answer<List<Play>>) {
        viewModel._playsState.value = value
    }
}
