/*
 * Removes a set of combos from a team by passing their ids to the combo repository and returning
 * its answer.
 */
package com.syvivio.usecases.combos

import com.syvivio.data.repositories.ComboRepository
import com.syvivio.domain.Combo
import com.syvivio.domain.base.Answer
import com.syvivio.usecases.UseCase

class RemoveCombosUseCase(
    private val repository: ComboRepository,
) : UseCase<RemoveCombosUseCase.Params, List<Combo>>() {
    data class Params(
        val teamId: String,
        val combos: List<Combo>
    )

    override suspend fun run(params: Params): Answer<List<Combo>> {
        /**
         * A base version is sent only when exactly one combo is removed; for zero or several
         * combos, singleOrNull gives null.
         */
        return repository.removeCombos(
            teamId = params.teamId,
            combosId = params.combos.map { it.id },
            baseVersion = params.combos.singleOrNull()?.version
        )
    }
}
