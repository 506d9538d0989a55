/*
 * Copies each single-play answer, whose data may be a null play, unchanged into the view model's
 * play state.
 */
package com.syvivio.presentation.features.plays

import com.syvivio.domain.Play
import com.syvivio.domain.base.Answer
import kotlinx.coroutines.flow.FlowCollector

class PlayCollector(
    private val viewModel: PlaysViewModel
) : FlowCollector<Answer<Play?>> {

    override suspend fun emit(value: Answer<Play?>) {
        viewModel._playState.value = value
    }
}
