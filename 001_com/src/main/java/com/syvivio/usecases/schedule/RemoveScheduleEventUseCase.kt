/*
 * Deletes a single schedule event by handing the whole event object to the schedule repository,
 * and returns nothing.
 */
package com.syvivio.usecases.schedule

import com.syvivio.data.repositories.ScheduleRepository
import com.syvivio.domain.schedule.ScheduleEvent
import com.syvivio.usecases.UseCase

class RemoveScheduleEventUseCase(private val repository: ScheduleRepository) : UseCase<ScheduleEvent, Unit>() {
    override suspend fun run(params: ScheduleEvent) = repository.deleteScheduleEvent(params)
}
