/*
 * Collector that discards every schedule-event response answer, so neither the returned
 * ScheduleEventResponse nor a failure is acted on.
 */
package com.syvivio.presentation

import com.syvivio.domain.base.Answer
import com.syvivio.domain.schedule.ScheduleEventResponse
import kotlinx.coroutines.flow.FlowCollector

internal object RespondScheduleEventCollector : FlowCollector<Answer<ScheduleEventResponse>> {
    override suspend fun emit(value: Answer<ScheduleEventResponse>) = Unit
}
