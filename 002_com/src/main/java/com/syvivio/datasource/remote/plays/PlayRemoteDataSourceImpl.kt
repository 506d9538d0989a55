package com.syvivio.datasource.remote.plays

import com.syvivio.data.sources.remote.PlayRemoteDataSource
import com.syvivio.datasource.remote.base.wrapApiCall
import com.syvivio.domain.Play
import com.syvivio.domain.base.Answer
import com.syvivio.domain.base.OverwriteClaim
import com.syvivio.domain.base.SessionManager
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

/**
 * Runs every play request on the injected dispatcher through wrapApiCall with the session manager,
 * defaulting to Dispatchers.Default.
 */
class PlayRemoteDataSourceImpl(
    private val playApi: PlayApi,
    private val sessionManager: SessionManager,
    private val dispatcher: CoroutineDispatcher = Dispatchers.Default
) : PlayRemoteDataSource {

    /**
     * Sends undelete and overwriteClaim through to putPlays unchanged, and maps the returned DTOs
     * back to domain plays.
     */
    override suspend fun updatePlays(
        teamId: String,
        plays: List<Play>,
        undelete: Boolean,
        overwriteClaim: OverwriteClaim
    ): Answer<List<Play>> = dispatcher.wrapApiCall(sessionManager) {
        playApi.putPlays(
            teamId = teamId,
            plays = plays.map { it.toDto() },
            undelete = undelete,
            overwriteClaim = overwriteClaim
        ).map { it.toBo() }
    }

    override suspend fun createPlays(
        teamId: String,
        plays: List<Play>
    ): Answer<List<Play>> = dispatcher.wrapApiCall(sessionManager) {
        playApi.postPlays(
            teamId = teamId,
            plays = plays.map { it.toDto() }
        ).map { it.toBo() }
    }

    /**
     * A null baseVersion is passed to deletePlays as is; the response is mapped to plays like the
     * other calls.
     */
    override suspend fun removePlays(
        teamId: String,
        playsId: List<String>,
        baseVersion: Int?
    ): Answer<List<Play>> = dispatcher.wrapApiCall(sessionManager) {
        playApi.deletePlays(
            teamId = teamId,
            playsId = playsId,
            baseVersion = baseVersion
        ).map { it.toBo() }
    }

    /**
     * Fetches all plays of one team, mapped to domain objects.
     */
    override suspend fun getPlays(teamId: String): Answer<List<Play>> = dispatcher.wrapApiCall(
        sessionManager
    ) {
        playApi.getPlays(
            teamId = teamId
        ).map { it.toBo() }
    }
}
