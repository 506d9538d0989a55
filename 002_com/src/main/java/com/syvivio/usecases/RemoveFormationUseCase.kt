package com.syvivio.usecases

import com.syvivio.data.repositories.FormationRepository
import com.syvivio.domain.Formation
import com.syvivio.domain.base.Answer

/**
 * Deletar formações.
 *
 * Passa o `version` da formação quando há 1 formação só; com várias, o lote sai sem
 * `version`.
 */
class RemoveFormationUseCase(private val repository: FormationRepository) :
    UseCase<RemoveFormationUseCase.Params, List<Formation>>() {
    data class Params(val teamId: String, val formations: List<Formation>)

    /**
     * singleOrNull gives null both for an empty list and for two or more, so the version check is
     * sent only when exactly one formation is removed. An empty list sends no ids.
     */
    override suspend fun run(params: Params): Answer<List<Formation>> =
        repository.removeFormations(
            teamId = params.teamId,
            formationsId = params.formations.map { it.id },
            baseVersion = params.formations.singleOrNull()?.version
        )
}
