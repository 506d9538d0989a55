/*
 * Saves a list of routes for a team by passing them straight to the route repository and returning
 * its answer unchanged, without touching any plays that use them.
 */
package com.syvivio.usecases.routes

import com.syvivio.data.repositories.RouteRepository
import com.syvivio.domain.Route
import com.syvivio.domain.base.Answer
import com.syvivio.usecases.UseCase

class UpdateRoutesUseCase(private val repository: RouteRepository) : UseCase<UpdateRoutesUseCase.Params, List<Route>>() {
    override suspend fun run(params: Params): Answer<List<Route>> {
        return repository.updateRoute(
            teamId = params.teamId,
            routes = params.routes,
        )
    }

    data class Params(val teamId: String, val routes: List<Route>)
}
