/*
 * Creates a recurring series of schedule events by passing the request straight to the schedule
 * repository, and returns nothing to the caller.
 */
package com.syvivio.usecases.schedule

import com.syvivio.data.repositories.ScheduleRepository
import com.syvivio.domain.schedule.CreateScheduleEventSeries
import com.syvivio.usecases.UseCase

class CreateScheduleEventSeriesUseCase(private val repository: ScheduleRepository) : UseCase<CreateScheduleEventSeries, Unit>() {
    override suspend fun run(params: CreateScheduleEventSeries) = repository.createScheduleEventSeries(params)
}
