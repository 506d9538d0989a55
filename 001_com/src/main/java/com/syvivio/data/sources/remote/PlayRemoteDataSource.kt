/*
 * Declares team-scoped suspend batch calls that update, create, remove or fetch plays, each
 * returning a list of Play in Answer.
 */
package com.syvivio.data.sources.remote

import com.syvivio.domain.Play
import com.syvivio.domain.base.Answer

interface PlayRemoteDataSource {
    suspend fun updatePlays(
        teamId: String,
        plays: List<Play>,
    ): Answer<List<Play>>

    suspend fun createPlays(
        teamId: String,
        plays: List<Play>,
    ): Answer<List<Play>>

    /**
     * Takes play ids rather than Play objects, yet also returns a Play list.
     */
    suspend fun removePlays(
        teamId: String,
        playsId: List<String>,
    ): Answer<List<Play>>

    suspend fun getPlays(teamId: String): Answer<List<Play>>
}
