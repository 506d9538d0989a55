/*
 * Sets the view model's created-play state to the given play when the answer is a success and
 * navigation was requested; otherwise it sets it to null.
 */
package com.syvivio.presentation.features.plays

import com.syvivio.domain.Play
import com.syvivio.domain.base.Answer
import kotlinx.coroutines.flow.FlowCollector

class AddPlayCollector(
    private val viewModel: PlaysViewModel,
    private val navigateAfterCreate: Boolean,
    private val play: Play
) : FlowCollector<Answer<List<Play>>> {

    override suspend fun emit(value: Answer<List<Play>>) {
        viewModel._createdPlayState.value = if (value is Answer.Success && navigateAfterCreate) {
            play
        } else null
    }
}
