/*
 * Passes an edited TeamPublication to the publication repository and returns its Answer unchanged,
 * holding the publication as the repository sends it back.
 */
package com.syvivio.usecases.publications

import com.syvivio.data.repositories.PublicationRepository
import com.syvivio.domain.base.Answer
import com.syvivio.domain.publications.TeamPublication
import com.syvivio.usecases.UseCase

class UpdateTeamPublicationUseCase(private val repository: PublicationRepository) : UseCase<TeamPublication, TeamPublication>() {
    override suspend fun run(publication: TeamPublication): Answer<TeamPublication> = repository.updateTeamPublication(publication)
}
