/*
 * Submits a response to an event, identified by team id and event id, and returns the repository's
 * ScheduleEventResponse unchanged. Unlike the respond-and-update use case, it builds no updated
 * event.
 */
package com.syvivio.usecases.schedule

import com.syvivio.data.repositories.ScheduleRepository
import com.syvivio.domain.schedule.EventResponse
import com.syvivio.domain.schedule.ScheduleEventResponse
import com.syvivio.usecases.UseCase

class RespondScheduleEventUseCase(private val repository: ScheduleRepository) : UseCase<RespondScheduleEventUseCase.Params, ScheduleEventResponse>() {
    data class Params(val teamId: String, val eventId: Int, val response: EventResponse)

    override suspend fun run(params: Params) = repository.respondEvent(
        params.teamId,
        params.eventId,
        params.response
    )
}
