/*
 * Passes team activity queries straight to the remote data source and returns its Answer
 * unchanged, with no caching or local fallback.
 */
package com.syvivio.data.repositories

import com.syvivio.data.sources.remote.ActivityRemoteDataSource
import com.syvivio.domain.activity.TeamActivity
import com.syvivio.domain.base.Answer

class ActivityRepository(
    private val remote: ActivityRemoteDataSource
) {
    /**
     * The optional filters before, limit and entityType are forwarded as null when omitted.
     */
    suspend fun getActivity(
        teamId: String,
        before: Long? = null,
        limit: Int? = null,
        entityType: String? = null
    ): Answer<List<TeamActivity>> {
        return remote.getActivity(teamId, before, limit, entityType)
    }
}
