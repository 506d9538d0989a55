/*
 * Removes routes from a team. Unlike the play and playbook removals, callers pass route ids
 * directly, and these reach the repository untouched.
 */
package com.syvivio.usecases

import com.syvivio.data.repositories.RouteRepository
import com.syvivio.domain.Route
import com.syvivio.domain.base.Answer

class RemoveRoutesUseCase(private val repository: RouteRepository) : UseCase<RemoveRoutesUseCase.Params, List<Route>>() {

    override suspend fun run(params: Params): Answer<List<Route>> {
        return repository.removeRoutes(params.teamId, params.routesId)
    }

    data class Params(
            val teamId: String,
            val routesId: List<String>
    )
}
