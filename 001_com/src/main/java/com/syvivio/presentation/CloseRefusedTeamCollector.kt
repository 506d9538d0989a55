/*
 * Collector that discards every Answer it receives, success or failure.
 */
package com.syvivio.presentation

import com.syvivio.domain.base.Answer
import kotlinx.coroutines.flow.FlowCollector

internal object CloseRefusedTeamCollector : FlowCollector<Answer<Unit>> {
    override suspend fun emit(value: Answer<Unit>) = Unit
}
