package com.syvivio.usecases.publications

import com.syvivio.data.repositories.PublicationRepository
import com.syvivio.domain.base.Answer
import com.syvivio.domain.publications.TeamPublication
import com.syvivio.usecases.UseCase

/**
 * The input String is a team id; failures come back inside the Answer rather than as a thrown
 * result.
 */
class GetTeamPublicationsUseCase(private val repository: PublicationRepository) : UseCase<String, Answer<List<TeamPublication>>>() {
    override suspend fun run(teamId: String): Answer<List<TeamPublication>> = repository.getTeamPublications(teamId)
}
