/*
 * Collector that discards every Answer from saving the current team.
 */
package com.syvivio.presentation

import com.syvivio.domain.base.Answer
import kotlinx.coroutines.flow.FlowCollector

internal object PersistCurrentTeamCollector : FlowCollector<Answer<Unit>> {
    override suspend fun emit(value: Answer<Unit>) = Unit
}
