/*
 * Ignores every answer emitted while removing plays; collecting only runs the flow, with no state
 * change.
 */
package com.syvivio.presentation.features.plays

import com.syvivio.domain.Play
import com.syvivio.domain.base.Answer
import kotlinx.coroutines.flow.FlowCollector

object RemovePlaysCollector : FlowCollector<Answer<List<Play>>> {

    override suspend fun emit(value: Answer<List<Play>>) {
    }
}
