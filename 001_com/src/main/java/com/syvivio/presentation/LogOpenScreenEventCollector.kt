/*
 * Collector that discards every Answer from logging a screen view.
 */
package com.syvivio.presentation

import com.syvivio.domain.base.Answer
import kotlinx.coroutines.flow.FlowCollector

internal object LogOpenScreenEventCollector : FlowCollector<Answer<Unit>> {
    override suspend fun emit(value: Answer<Unit>) = Unit
}
