/*
 * Deletes a whole event series, identified by team id and series id, through the schedule
 * repository, and returns nothing to the caller.
 */
package com.syvivio.usecases.schedule

import com.syvivio.data.repositories.ScheduleRepository
import com.syvivio.usecases.UseCase

class RemoveScheduleEventSeriesUseCase(
    private val repository: ScheduleRepository
) : UseCase<RemoveScheduleEventSeriesUseCase.Params, Unit>() {
    data class Params(val teamId: String, val seriesId: String)

    override suspend fun run(params: Params) = repository.deleteScheduleEventSeries(params.teamId, params.seriesId)
}
