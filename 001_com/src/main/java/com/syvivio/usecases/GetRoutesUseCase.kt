/*
 * Streams a team unit's routes from the repository and, unless onlyVisible is false, narrows each
 * emitted list with filterPermissions using the caller's role.
 */
package com.syvivio.usecases

import com.syvivio.data.repositories.RouteRepository
import com.syvivio.domain.Route
import com.syvivio.domain.TeamUnit
import com.syvivio.domain.extensions.filterPermissions
import com.syvivio.usecases.users.GetMyRoleUseCase
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

class GetRoutesUseCase(
    private val repository: RouteRepository,
    private val getMyRoleUseCase: GetMyRoleUseCase,
) : FlowUseCase<GetRoutesUseCase.Params, List<Route>>() {
    data class Params(
        val teamId: String,
        val teamUnit: TeamUnit,
        val onlyVisible: Boolean = true,
    )

    override suspend fun run(params: Params): Flow<List<Route>> {
        return repository.getRoutes(params.teamId, params.teamUnit).map { routes ->
            if (params.onlyVisible) {
                // The role is fetched inside map, so it is looked up again for every list the
                // repository emits.
                val role = getMyRoleUseCase.run(params.teamId)
                routes.filterPermissions(role)
            } else {
                routes
            }
        }
    }
}
