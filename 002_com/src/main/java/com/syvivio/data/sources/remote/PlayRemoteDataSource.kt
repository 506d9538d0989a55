/*
 * Remote access to a team's plays: fetch all, create, update and remove by id, each returning
 * plays in an Answer.
 */
package com.syvivio.data.sources.remote

import com.syvivio.domain.Play
import com.syvivio.domain.base.Answer
import com.syvivio.domain.base.OverwriteClaim

interface PlayRemoteDataSource {
    suspend fun getPlays(teamId: String): Answer<List<Play>>

    suspend fun updatePlays(
        teamId: String,
        plays: List<Play>,
        undelete: Boolean = false,
        overwriteClaim: OverwriteClaim? = null,
    ): Answer<List<Play>>

    suspend fun createPlays(teamId : String, plays : List<Play>): Answer<List<Play>>

    /**
     * Removal takes ids plus an optional baseVersion and still answers with plays.
     */
    suspend fun removePlays(
        teamId: String,
        playsId: List<String>,
        baseVersion: Int? = null,
    ): Answer<List<Play>>
}
