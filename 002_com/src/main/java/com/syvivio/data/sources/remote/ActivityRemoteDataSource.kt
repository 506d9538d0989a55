/*
 * Contract for loading a team's activity entries remotely, with optional before, limit and
 * entityType filters, wrapped in Answer.
 */
package com.syvivio.data.sources.remote

import com.syvivio.domain.activity.TeamActivity
import com.syvivio.domain.base.Answer

interface ActivityRemoteDataSource {
    suspend fun getActivity(
        teamId: String,
        before: Long?,
        limit: Int?,
        entityType: String?,
    ): Answer<List<TeamActivity>>
}
