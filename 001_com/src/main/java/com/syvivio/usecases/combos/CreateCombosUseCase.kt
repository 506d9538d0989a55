/*
 * Creates a batch of combos for one team by passing the team id and list straight to the
 * repository, and returns its answer unchanged.
 */
package com.syvivio.usecases.combos

import com.syvivio.data.repositories.ComboRepository
import com.syvivio.domain.Combo
import com.syvivio.domain.base.Answer
import com.syvivio.usecases.UseCase

class CreateCombosUseCase(
    private val repository: ComboRepository
) : UseCase<CreateCombosUseCase.Params, List<Combo>>() {

    data class Params(val teamId: String, val combos: List<Combo>)

    override suspend fun run(params: Params): Answer<List<Combo>> {
        return repository.createCombos(params.teamId, params.combos)
    }
}
