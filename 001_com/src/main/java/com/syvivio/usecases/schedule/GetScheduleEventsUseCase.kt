/*
 * Loads a team's schedule from the schedule repository and, when the load succeeds, stores the
 * team carried in that response in the team repository's cache.
 */
package com.syvivio.usecases.schedule

import com.syvivio.data.repositories.ScheduleRepository
import com.syvivio.data.repositories.TeamRepository
import com.syvivio.domain.base.Answer
import com.syvivio.domain.schedule.TeamScheduleResponse
import com.syvivio.usecases.UseCase

class GetScheduleEventsUseCase(
    private val repository: ScheduleRepository,
    private val teamRepository: TeamRepository
) : UseCase<GetScheduleEventsUseCase.Params, TeamScheduleResponse>() {
    /** [force] bypasses the repository's read cooldown. */
    data class Params(val teamId: String, val force: Boolean = false)

    override suspend fun run(params: Params) = repository.getScheduleEvents(params.teamId, params.force).let {
        /**
         * Only a Success answer causes the team to be cached. Every other answer skips caching,
         * and the original answer is returned unchanged in all cases.
         */
        if (it is Answer.Success) teamRepository.cacheTeam(it.data.team)
        it
    }
}
