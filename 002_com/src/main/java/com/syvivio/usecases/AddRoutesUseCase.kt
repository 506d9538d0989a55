/*
 * Forwards the team id and routes in Params to RouteRepository.createRoute and returns that
 * Answer, with its list of routes, unchanged.
 */
package com.syvivio.usecases

import com.syvivio.data.repositories.RouteRepository
import com.syvivio.domain.Route
import com.syvivio.domain.base.Answer

class AddRoutesUseCase(private val repository: RouteRepository) : UseCase<AddRoutesUseCase.Params, List<Route>>() {

    data class Params(val teamId: String, val routes: List<Route>)

    override suspend fun run(params: Params): Answer<List<Route>> = repository.createRoute(params.teamId, params.routes)
}
