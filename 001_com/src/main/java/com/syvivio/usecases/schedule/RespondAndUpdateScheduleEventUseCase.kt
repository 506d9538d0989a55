/*
 * Sends a response to an event, then returns a locally updated copy of that event rather than
 * fetching it again. The repository returns only the single new response, and transform turns that
 * success into the event with the response merged in.
 */
package com.syvivio.usecases.schedule

import com.syvivio.data.repositories.ScheduleRepository
import com.syvivio.domain.base.Answer
import com.syvivio.domain.schedule.EventResponse
import com.syvivio.domain.schedule.ScheduleEvent
import com.syvivio.usecases.UseCase

class RespondAndUpdateScheduleEventUseCase(private val repository: ScheduleRepository) : UseCase<RespondAndUpdateScheduleEventUseCase.Params, ScheduleEvent>() {
    data class Params(val event: ScheduleEvent, val response: EventResponse)

    override suspend fun run(params: Params) = repository.respondEvent(
        params.event.teamId,
        params.event.id,
        params.response
    ).let { response ->
        with(Answer.Loading) { response.transform { scheduleEventResponse ->
            // Replace any earlier response of the same user with the new one
            val responses = params.event.responses?.run { toMutableList() } ?: mutableListOf()
            // removeAll drops every entry for that user before the add. For example, entries from
            // users A and B plus a new one from B leave A's entry and only the new B entry.
            responses.removeAll { it.userId == scheduleEventResponse.userId }
            responses.add(scheduleEventResponse)

            // Both responses and myResponse are set from the newly returned response.
            Answer.Success(
                params.event.copy(
                    responses = responses,
                    myResponse = scheduleEventResponse
                )
            )
        } }
    }
}
