/*
 * Remote access to a team's formations, with the same shape as the other content sources: fetch,
 * create, update and remove by id, each answering with formations.
 */
package com.syvivio.data.sources.remote

import com.syvivio.domain.Formation
import com.syvivio.domain.base.Answer
import com.syvivio.domain.base.OverwriteClaim

interface FormationRemoteDataSource {
    suspend fun getFormations(teamId: String): Answer<List<Formation>>

    suspend fun updateFormations(
        teamId: String,
        formations: List<Formation>,
        undelete: Boolean = false,
        overwriteClaim: OverwriteClaim? = null,
    ): Answer<List<Formation>>

    suspend fun createFormations(teamId : String, formations : List<Formation>): Answer<List<Formation>>

    /**
     * Takes ids rather than formations; baseVersion defaults to null, so callers may omit it.
     */
    suspend fun removeFormations(
        teamId: String,
        formationsId: List<String>,
        baseVersion: Int? = null,
    ): Answer<List<Formation>>
}
