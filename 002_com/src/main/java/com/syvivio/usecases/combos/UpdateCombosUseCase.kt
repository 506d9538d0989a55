/*
 * Passes combo updates for one team straight to the combo repository and returns its answer
 * unchanged, forwarding undelete and the optional overwrite claim as given.
 */
package com.syvivio.usecases.combos

import androidx.compose.runtime.internal.StabilityInferred
import com.syvivio.data.repositories.ComboRepository
import com.syvivio.domain.Combo
import com.syvivio.domain.base.Answer
import com.syvivio.domain.base.OverwriteClaim
import com.syvivio.usecases.UseCase

@StabilityInferred(parameters = 1)
class UpdateCombosUseCase(
    private val repository: ComboRepository
): UseCase<UpdateCombosUseCase.Params, List<Combo>>() {
    data class Params(
        val teamId: String,
        val combos: List<Combo>,
        val undelete: Boolean = false,
        val overwriteClaim: OverwriteClaim? = null
    )

    override suspend fun run(params: Params): Answer<List<Combo>> {
        return repository.updateCombos(
            params.teamId,
            params.combos,
            undelete = params.undelete,
            overwriteClaim = params.overwriteClaim
        )
    }

    /**
     * Hands the given combo copies to the repository's server-version loading and returns nothing.
     */
    suspend fun loadServerVersions(copies: List<Combo>) {
        repository.loadServerVersions(copies)
    }
}
