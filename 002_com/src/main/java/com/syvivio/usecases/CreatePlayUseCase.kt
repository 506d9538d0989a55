/*
 * Forwards the team id and plays in Params to PlayRepository.createPlays and returns that Answer,
 * with its list of plays, unchanged.
 */
package com.syvivio.usecases

import com.syvivio.data.repositories.PlayRepository
import com.syvivio.domain.Play
import com.syvivio.domain.base.Answer

class CreatePlayUseCase(private val repository: PlayRepository) : UseCase<CreatePlayUseCase.Params, List<Play>>() {

    data class Params(val teamId: String, val plays: List<Play>)

    override suspend fun run(params: Params): Answer<List<Play>> = repository.createPlays(params.teamId, params.plays)
}
