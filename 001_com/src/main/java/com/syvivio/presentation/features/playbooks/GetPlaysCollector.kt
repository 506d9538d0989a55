/*
 * Copies every plays answer, Loading included, unchanged into the view model's plays state.
 */
package com.syvivio.presentation.features.playbooks

import com.syvivio.domain.Play
import com.syvivio.domain.base.Answer
import kotlinx.coroutines.flow.FlowCollector

class GetPlaysCollector(
    private val viewModel: PlaybooksViewModel
) : FlowCollector<Answer<List<Play>>> {
    override suspend fun emit(value: Answer<List<Play>>) {
        viewModel._playsState.value = value
    }
}
