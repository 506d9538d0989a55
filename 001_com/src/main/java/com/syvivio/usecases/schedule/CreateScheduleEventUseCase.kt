/*
 * Creates one schedule event through the schedule repository and returns the ScheduleEvent the
 * repository gives back, not the request object.
 */
package com.syvivio.usecases.schedule

import com.syvivio.data.repositories.ScheduleRepository
import com.syvivio.domain.schedule.CreateScheduleEvent
import com.syvivio.domain.schedule.ScheduleEvent
import com.syvivio.usecases.UseCase

class CreateScheduleEventUseCase(private val repository: ScheduleRepository) : UseCase<CreateScheduleEvent, ScheduleEvent>() {
    override suspend fun run(params: CreateScheduleEvent) = repository.createScheduleEvent(params)
}
