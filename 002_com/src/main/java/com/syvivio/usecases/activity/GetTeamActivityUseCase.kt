/*
 * Fetches a team's activity list by passing the team id and the optional paging and filter values
 * unchanged to the activity repository, returning its answer as is.
 */
package com.syvivio.usecases.activity

import com.syvivio.data.repositories.ActivityRepository
import com.syvivio.domain.activity.TeamActivity
import com.syvivio.domain.base.Answer
import com.syvivio.usecases.UseCase

class GetTeamActivityUseCase(
    private val repository: ActivityRepository,
) : UseCase<GetTeamActivityUseCase.Params, List<TeamActivity>>() {

    /**
     * Every field but teamId defaults to null, so a caller may give only the team id.
     */
    data class Params(
        val teamId: String,
        val before: Long? = null,
        val limit: Int? = null,
        val entityType: String? = null,
    )

    override suspend fun run(params: Params): Answer<List<TeamActivity>> =
        repository.getActivity(params.teamId, params.before, params.limit, params.entityType)
}
