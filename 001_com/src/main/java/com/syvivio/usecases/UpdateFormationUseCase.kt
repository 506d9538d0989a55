/*
 * Runs the repository's formation update for one team behind the shared use-case flow.
 */
package com.syvivio.usecases

import com.syvivio.data.repositories.FormationRepository
import com.syvivio.domain.Formation
import com.syvivio.domain.base.Answer

class UpdateFormationUseCase(
    private val repository: FormationRepository
) : UseCase<UpdateFormationUseCase.Params, List<Formation>>() {

    /**
     * Passes the repository's Answer through unchanged, so any failure reaches the collector as it
     * was returned.
     */
    override suspend fun run(params: Params): Answer<List<Formation>> =
        repository.updateFormations(params.teamId, params.formations)

    data class Params(
        val teamId: String,
        val formations: List<Formation>
    )
}
