/*
 * Votes on a team survey by forwarding the parameter fields to the repository's voteSurvey and
 * returning that Answer unchanged.
 */
package com.syvivio.usecases.publications

import com.syvivio.data.repositories.PublicationRepository
import com.syvivio.domain.base.Answer
import com.syvivio.domain.publications.TeamPublication
import com.syvivio.usecases.UseCase

class VoteTeamPublicationUseCase(private val repository: PublicationRepository) : UseCase<VoteTeamPublicationUseCase.Params, TeamPublication>() {
    /**
     * optionIds is passed through as given; this class checks neither emptiness nor duplicates.
     */
    data class Params(
        val teamId: String,
        val publicationId: Int,
        val optionIds: List<Int>)

    override suspend fun run(params: Params): Answer<TeamPublication> = repository.voteSurvey(params.teamId, params.publicationId, params.optionIds)
}
