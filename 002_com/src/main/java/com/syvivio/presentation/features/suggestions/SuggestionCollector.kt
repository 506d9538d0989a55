package com.syvivio.presentation.features.suggestions

import com.syvivio.domain.base.Answer
import kotlinx.coroutines.flow.FlowCollector

/**
 * Every answer of the send, Loading included, replaces the send state.
 */
internal class SuggestionCollector(private val viewModel: SuggestionViewModel) : FlowCollector<Answer<Unit>> {
    override suspend fun emit(value: Answer<Unit>) {
        viewModel._sendSuggestionState.value = value
    }
}
