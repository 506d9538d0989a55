/*
 * Collector that discards every Answer from logging an event.
 */
package com.syvivio.presentation

import com.syvivio.domain.base.Answer
import kotlinx.coroutines.flow.FlowCollector

internal object LogEventCollector : FlowCollector<Answer<Unit>> {
    override suspend fun emit(value: Answer<Unit>) = Unit
}
