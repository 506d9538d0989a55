/*
 * Applies an UpdateScheduleEvent request through the schedule repository and returns the
 * ScheduleEvent that the repository gives back.
 */
package com.syvivio.usecases.schedule

import com.syvivio.data.repositories.ScheduleRepository
import com.syvivio.domain.schedule.ScheduleEvent
import com.syvivio.domain.schedule.UpdateScheduleEvent
import com.syvivio.usecases.UseCase

class UpdateScheduleEventUseCase(private val repository: ScheduleRepository) : UseCase<UpdateScheduleEvent, ScheduleEvent>() {
    override suspend fun run(params: UpdateScheduleEvent) = repository.updateScheduleEvent(params)
}
