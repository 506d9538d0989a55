/*
 * Removes the given combos from a team by passing only each combo's id to the repository, and
 * returns its Answer holding a list of combos unchanged.
 */
package com.syvivio.usecases.combos

import com.syvivio.data.repositories.ComboRepository
import com.syvivio.domain.Combo
import com.syvivio.domain.base.Answer
import com.syvivio.usecases.UseCase

class RemoveCombosUseCase(
    private val repository: ComboRepository
) : UseCase<RemoveCombosUseCase.Params, List<Combo>>() {

    override suspend fun run(params: Params): Answer<List<Combo>> {
        return repository.removeCombos(
            teamId = params.teamId,
            comboIds = params.combos.map { it.id }
        )
    }

    data class Params(val teamId: String, val combos: List<Combo>)
}
