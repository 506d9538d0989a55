/*
 * Removes several formations from one team in a single repository call that receives only their
 * ids.
 */
package com.syvivio.usecases

import com.syvivio.data.repositories.FormationRepository
import com.syvivio.domain.Formation
import com.syvivio.domain.base.Answer

class RemoveFormationUseCase(private val repository: FormationRepository) :
    UseCase<RemoveFormationUseCase.Params, List<Formation>>() {

    data class Params(val teamId: String, val formations: List<Formation>)

    /**
     * The repository's answer, a list of formations, is returned as is.
     */
    override suspend fun run(params: Params): Answer<List<Formation>> =
        repository.removeFormations(params.teamId, params.formations.map { it.id })
}
