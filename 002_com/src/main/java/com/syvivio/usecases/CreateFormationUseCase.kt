/*
 * Forwards the team id and formations in Params to FormationRepository.createFormations and
 * returns that Answer, a list of formations, as is; nothing is validated here.
 */
package com.syvivio.usecases

import com.syvivio.data.repositories.FormationRepository
import com.syvivio.domain.Formation
import com.syvivio.domain.base.Answer

class CreateFormationUseCase(private val repository: FormationRepository) :
    UseCase<CreateFormationUseCase.Params, List<Formation>>() {

    data class Params(val teamId: String, val formations: List<Formation>)

    override suspend fun run(params: Params): Answer<List<Formation>> =
        repository.createFormations(params.teamId, params.formations)
}
