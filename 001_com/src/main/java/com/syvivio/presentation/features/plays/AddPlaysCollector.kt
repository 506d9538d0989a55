/*
 * Discards every emitted answer, so collecting only runs the flow and changes no view model state.
 */
package com.syvivio.presentation.features.plays

import com.syvivio.domain.Play
import com.syvivio.domain.base.Answer
import kotlinx.coroutines.flow.FlowCollector

object AddPlaysCollector : FlowCollector<Answer<List<Play>>> {
    override suspend fun emit(value: Answer<List<Play>>) {
    }

}
