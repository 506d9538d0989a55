/*
 * Looks up a single route by id and returns the repository's flow of Answer-wrapped results
 * unchanged, with no extra mapping.
 */
package com.syvivio.usecases

import com.syvivio.data.repositories.RouteRepository
import com.syvivio.domain.Route
import com.syvivio.domain.base.Answer

import kotlinx.coroutines.flow.Flow

class GetRouteUseCase(
    private val repository: RouteRepository
) : FlowAnswerUseCase<String, Route>() {

    override suspend fun run(routeId: String): Flow<Answer<Route>> {
        return repository.getRoute(routeId)
    }
}
