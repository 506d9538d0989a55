/*
 * Hands a team id and its combos straight to the combo repository and returns its answer as is,
 * with no checks on an empty list.
 */
package com.syvivio.usecases.combos

import com.syvivio.data.repositories.ComboRepository
import com.syvivio.domain.Combo
import com.syvivio.domain.base.Answer
import com.syvivio.usecases.UseCase

class UpdateCombosUseCase(
    private val repository: ComboRepository
) : UseCase<UpdateCombosUseCase.Params, List<Combo>>() {
    data class Params(
        val teamId: String,
        val combos: List<Combo>
    )

    override suspend fun run(params: Params): Answer<List<Combo>> {
        return repository.updateCombos(params.teamId, params.combos)
    }
}
