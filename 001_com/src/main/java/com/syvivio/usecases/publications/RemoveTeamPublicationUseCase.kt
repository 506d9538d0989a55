/*
 * Deletes the given team publication through the publication repository and returns its Answer as
 * is; Unit means a success carries no value.
 */
package com.syvivio.usecases.publications

import com.syvivio.data.repositories.PublicationRepository
import com.syvivio.domain.base.Answer
import com.syvivio.domain.publications.TeamPublication
import com.syvivio.usecases.UseCase

class RemoveTeamPublicationUseCase(private val repository: PublicationRepository) : UseCase<TeamPublication, Unit>() {
    override suspend fun run(publication: TeamPublication): Answer<Unit> = repository.deleteTeamPublication(publication)
}
