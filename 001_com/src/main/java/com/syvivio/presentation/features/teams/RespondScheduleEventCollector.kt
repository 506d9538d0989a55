/*
 * Replaces the matching event in the view model's loaded schedule with the event returned by a
 * successful call, keeping every other event and the list order.
 */
package com.syvivio.presentation.features.teams

import com.syvivio.domain.base.Answer
import com.syvivio.domain.schedule.ScheduleEvent
import com.syvivio.domain.schedule.TeamScheduleResponse
import kotlinx.coroutines.flow.FlowCollector

class RespondScheduleEventCollector(private val viewModel: TeamDetailViewModel) : FlowCollector<Answer<ScheduleEvent>> {
    override suspend fun emit(answer: Answer<ScheduleEvent>) {
        if (answer is Answer.Success) {
            // Only a loaded Success schedule is patched, and the copy calls keep the other fields
            // of both the answer wrapper and the response.
            val success = viewModel._scheduleEventsState.value as? Answer.Success ?: return
            val current: TeamScheduleResponse = success.data
            viewModel._scheduleEventsState.value = success.copy(
                data = current.copy(
                    events = current.events.map { event ->
                        if (event.id == answer.data.id) answer.data else event
                    },
                ),
            )
        }
    }
}
