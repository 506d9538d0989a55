package com.syvivio.usecases.publications

import com.syvivio.data.repositories.PublicationRepository
import com.syvivio.domain.base.Answer
import com.syvivio.domain.publications.TeamPublication
import com.syvivio.usecases.UseCase

/**
 * Failures come back inside the Answer rather than as a thrown result.
 */
class GetTeamPublicationsUseCase(private val repository: PublicationRepository) :
    UseCase<GetTeamPublicationsUseCase.Params, List<TeamPublication>>() {
    /** [force] bypasses the repository's read cooldown. */
    data class Params(val teamId: String, val force: Boolean = false)

    override suspend fun run(params: Params): Answer<List<TeamPublication>> =
        repository.getTeamPublications(params.teamId, params.force)
}
