/*
 * Declares team-scoped suspend batch calls that update, create, remove or fetch formations, each
 * returning a list of Formation in Answer.
 */
package com.syvivio.data.sources.remote

import com.syvivio.domain.Formation
import com.syvivio.domain.base.Answer

interface FormationRemoteDataSource {
    suspend fun updateFormations(
        teamId: String,
        formations: List<Formation>,
    ): Answer<List<Formation>>

    suspend fun createFormations(
        teamId: String,
        formations: List<Formation>,
    ): Answer<List<Formation>>

    /**
     * Takes formation ids rather than Formation objects, yet also returns a Formation list.
     */
    suspend fun removeFormations(
        teamId: String,
        formationsId: List<String>,
    ): Answer<List<Formation>>

    suspend fun getFormations(teamId: String): Answer<List<Formation>>
}
