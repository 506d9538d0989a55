/*
 * Sends a TeamPublicationCreate draft to the publication repository and returns its Answer
 * unchanged, which carries the resulting TeamPublication; no validation or mapping happens here.
 */
package com.syvivio.usecases.publications

import com.syvivio.data.repositories.PublicationRepository
import com.syvivio.domain.base.Answer
import com.syvivio.domain.publications.TeamPublication
import com.syvivio.domain.publications.TeamPublicationCreate
import com.syvivio.usecases.UseCase

class CreateTeamPublicationUseCase(private val repository: PublicationRepository) : UseCase<TeamPublicationCreate, TeamPublication>() {
    override suspend fun run(publication: TeamPublicationCreate): Answer<TeamPublication> = repository.createTeamPublication(publication)
}
