/*
 * Removes plays from a team by id and returns the repository's Answer as is.
 */
package com.syvivio.usecases

import com.syvivio.data.repositories.PlayRepository
import com.syvivio.domain.Play
import com.syvivio.domain.base.Answer

class RemovePlayUseCase(private val repository: PlayRepository) : UseCase<RemovePlayUseCase.Params, List<Play>>() {

    override suspend fun run(params: Params): Answer<List<Play>> {
        // Each Play is reduced to its id, keeping order and any duplicates.
        val ids = params.plays.map { it.id }
        return repository.removePlays(params.teamId, ids)
    }

    data class Params(val teamId: String, val plays: List<Play>)
}
