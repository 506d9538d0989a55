/*
 * Passes each publication and survey call straight to the remote source and returns its Answer as
 * is, with no local cache or mapping.
 */
package com.syvivio.data.repositories

import com.syvivio.data.sources.remote.PublicationRemoteDataSource
import com.syvivio.domain.base.Answer
import com.syvivio.domain.publications.TeamPublication
import com.syvivio.domain.publications.TeamPublicationCreate

class PublicationRepository(
    private val remote: PublicationRemoteDataSource
) {

    suspend fun getTeamPublications(teamId: String): Answer<List<TeamPublication>> =
        remote.getPublications(teamId)

    suspend fun createTeamPublication(event: TeamPublicationCreate): Answer<TeamPublication> =
        remote.createPublication(event)

    suspend fun updateTeamPublication(event: TeamPublication): Answer<TeamPublication> =
        remote.updatePublication(event)

    /**
     * Only the publication's teamId and id reach the remote call; its other fields are not sent.
     */
    suspend fun deleteTeamPublication(event: TeamPublication): Answer<Unit> =
        remote.deletePublication(event.teamId, event.id)

    /**
     * All selected option ids go together in one request for the given publication.
     */
    suspend fun voteSurvey(
        teamId: String,
        publicationId: Int,
        optionIds: List<Int>
    ): Answer<TeamPublication> =
        remote.voteSurvey(teamId, publicationId, optionIds)


}
