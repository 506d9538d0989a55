/*
 * Asks the schedule repository to request attendance for the given event, and returns the String
 * that the repository produces.
 */
package com.syvivio.usecases.schedule

import com.syvivio.data.repositories.ScheduleRepository
import com.syvivio.domain.schedule.ScheduleEvent
import com.syvivio.usecases.UseCase

class RequestScheduleEventAttendanceUseCase(private val repository: ScheduleRepository) : UseCase<ScheduleEvent, String>() {
    override suspend fun run(params: ScheduleEvent) = repository.requestAttendance(params)
}
