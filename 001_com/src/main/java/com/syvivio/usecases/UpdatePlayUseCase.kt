/*
 * Runs the repository's play update for one team behind the shared use-case flow.
 */
package com.syvivio.usecases

import com.syvivio.data.repositories.PlayRepository
import com.syvivio.domain.Play
import com.syvivio.domain.base.Answer

class UpdatePlayUseCase(
    private val repository: PlayRepository
) : UseCase<UpdatePlayUseCase.Params, List<Play>>() {

    /**
     * Returns the repository's Answer as is, with no mapping here.
     */
    override suspend fun run(params: Params): Answer<List<Play>> =
        repository.updatePlays(params.teamId, params.plays)

    data class Params(
        val teamId: String,
        val plays: List<Play>
    )
}
