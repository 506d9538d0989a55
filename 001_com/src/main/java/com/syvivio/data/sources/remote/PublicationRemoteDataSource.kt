/*
 * Declares suspend calls that list, create, update and delete a team's publications and submit
 * survey votes, each wrapped in Answer.
 */
package com.syvivio.data.sources.remote

import com.syvivio.domain.base.Answer
import com.syvivio.domain.publications.TeamPublication
import com.syvivio.domain.publications.TeamPublicationCreate

interface PublicationRemoteDataSource {
    suspend fun getPublications(teamId: String): Answer<List<TeamPublication>>
    /**
     * Takes no separate team id, unlike getPublications, deletePublication and voteSurvey.
     */
    suspend fun createPublication(
        createPublication: TeamPublicationCreate,
        ): Answer<TeamPublication>
    suspend fun updatePublication(publication: TeamPublication): Answer<TeamPublication>
    /**
     * Publication ids are Int, while team ids are String.
     */
    suspend fun deletePublication(teamId: String, publicationId: Int): Answer<Unit>
    /**
     * optionIds is a list, so one call can carry several option ids.
     */
    suspend fun voteSurvey(
        teamId: String,
        publicationId: Int,
        optionIds: List<Int>,
    ): Answer<TeamPublication>
}
