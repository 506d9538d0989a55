package com.syvivio.usecases

import com.syvivio.data.repositories.PlayRepository
import com.syvivio.domain.Play
import com.syvivio.domain.base.Answer

class RemovePlayUseCase(private val repository: PlayRepository) :
    UseCase<RemovePlayUseCase.Params, List<Play>>() {
    /**
     * An empty list sends no ids and a null version. Two plays with equal ids are both passed on,
     * since the ids are mapped without removing duplicates.
     */
    data class Params(val teamId: String, val plays: List<Play>)

    /**
     * Passa o `version` da jogada quando há 1 jogada só; com várias, o lote sai sem
     * `version`.
     */
    override suspend fun run(params: Params): Answer<List<Play>> =
        repository.removePlays(
            teamId = params.teamId,
            playsId = params.plays.map { it.id },
            baseVersion = params.plays.singleOrNull()?.version
        )
}
