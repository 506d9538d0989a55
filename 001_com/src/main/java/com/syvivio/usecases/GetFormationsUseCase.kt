/*
 * Streams a team's formations from the repository, optionally narrowed by team unit, and filters
 * each emitted list by the current user's role unless onlyVisible is false.
 */
package com.syvivio.usecases

import com.syvivio.data.repositories.FormationRepository
import com.syvivio.domain.Formation
import com.syvivio.domain.TeamUnit
import com.syvivio.domain.extensions.filterPermissions
import com.syvivio.usecases.users.GetMyRoleUseCase
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

class GetFormationsUseCase(
    private val repository: FormationRepository,
    private val getMyRoleUseCase: GetMyRoleUseCase
) : FlowUseCase<GetFormationsUseCase.Params, List<Formation>>() {

    override suspend fun run(params: Params): Flow<List<Formation>> {
        return repository.getFormations(
            teamId = params.teamId,
            teamUnit = params.teamUnit
        ).map { allFormations ->
            // Keep only the formations the current user's role is allowed to see
            if (params.onlyVisible) {
                // The role is fetched inside map, so it is looked up again on every emission
                // rather than once when the flow is built.
                allFormations.filterPermissions(getMyRoleUseCase.run(params.teamId))
            } else allFormations
        }
    }

    data class Params(
        val teamId: String,
        val teamUnit: TeamUnit? = null,
        val onlyVisible: Boolean = true
    )
}
