package com.syvivio.usecases.schedule

import com.syvivio.data.repositories.ScheduleRepository
import com.syvivio.data.repositories.TeamRepository
import com.syvivio.domain.base.Answer
import com.syvivio.domain.schedule.TeamScheduleResponse
import com.syvivio.usecases.UseCase

class GetScheduleEventsUseCase(
    private val repository: ScheduleRepository,
    private val teamRepository: TeamRepository
) : UseCase<String, TeamScheduleResponse>() {
    /**
     * Returns the repository answer unchanged; caching the team is a side effect on success only.
     */
    override suspend fun run(teamId: String) = repository.getScheduleEvents(teamId).let {
        // Failed or loading answers leave the team cache as it was.
        if (it is Answer.Success) teamRepository.cacheTeam(it.data.team)
        it
    }
}
