/*
 * Wraps the formation repository as a use case scoped to a team. run sends the team id,
 * formations, undelete flag and optional overwrite claim, while loadServerVersions passes copies
 * straight through.
 */
package com.syvivio.usecases

import androidx.compose.runtime.internal.StabilityInferred
import com.syvivio.data.repositories.FormationRepository
import com.syvivio.domain.Formation
import com.syvivio.domain.base.Answer
import com.syvivio.domain.base.OverwriteClaim

@StabilityInferred(parameters = 1)
class UpdateFormationUseCase(
    private val repository: FormationRepository,
) : UseCase<UpdateFormationUseCase.Params, List<Formation>>() {

    /**
     * [undelete] is passed through to the repository. Default `false`.
     */
    data class Params(
        val teamId: String,
        val formations: List<Formation>,
        val undelete: Boolean = false,
        val overwriteClaim: OverwriteClaim? = null,
    )

    /**
     * The argument order matches the repository signature: team id first, then formations,
     * undelete, and the claim, which is null by default.
     */
    override suspend fun run(params: Params): Answer<List<Formation>> =
        repository.updateFormations(params.teamId, params.formations, params.undelete, params.overwriteClaim)

    /**
     * Returns nothing, so any outcome stays inside the repository.
     */
    suspend fun loadServerVersions(copies: List<Formation>) {
        repository.loadServerVersions(copies)
    }
}
