/*
 * Adapts ActivityApi to the data-layer interface by running the request inside wrapApiCall, with
 * the dispatcher and session manager, and mapping each DTO to a domain TeamActivity. The
 * dispatcher defaults to Dispatchers.Default.
 */
package com.syvivio.datasource.remote.activity

import com.syvivio.data.sources.remote.ActivityRemoteDataSource
import com.syvivio.datasource.remote.base.wrapApiCall
import com.syvivio.domain.activity.TeamActivity
import com.syvivio.domain.base.Answer
import com.syvivio.domain.base.SessionManager
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

/** Loads a team's activity feed. */
class ActivityRemoteDataSourceImpl(
    private val activityApi: ActivityApi,
    private val sessionManager: SessionManager,
    private val dispatcher: CoroutineDispatcher = Dispatchers.Default,
) : ActivityRemoteDataSource {

    /**
     * Arguments pass through unchanged, so null filters leave those query parameters out.
     */
    override suspend fun getActivity(
        teamId: String,
        before: Long?,
        limit: Int?,
        entityType: String?,
    ): Answer<List<TeamActivity>> = wrapApiCall(dispatcher, sessionManager) {
        // The mapping runs inside the wrapped block together with the request.
        activityApi.getActivity(teamId, before, limit, entityType).map { it.toBo() }
    }
}
