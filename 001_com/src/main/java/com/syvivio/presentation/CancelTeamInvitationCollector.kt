/*
 * Collector that discards every Answer, so success and failure are both ignored.
 */
package com.syvivio.presentation

import com.syvivio.domain.base.Answer
import kotlinx.coroutines.flow.FlowCollector

internal object CancelTeamInvitationCollector : FlowCollector<Answer<Unit>> {
    override suspend fun emit(value: Answer<Unit>) = Unit
}
