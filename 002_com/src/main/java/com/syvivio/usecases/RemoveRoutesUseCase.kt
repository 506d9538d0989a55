package com.syvivio.usecases

import com.syvivio.data.repositories.RouteRepository
import com.syvivio.domain.Route
import com.syvivio.domain.base.Answer

/**
 * Deletar rotas.
 *
 * Passa o `version` da rota quando há 1 rota só; com várias, o lote sai sem `version`.
 */
class RemoveRoutesUseCase(private val repository: RouteRepository) :
    UseCase<RemoveRoutesUseCase.Params, List<Route>>() {
    data class Params(val teamId: String, val routes: List<Route>)

    /**
     * singleOrNull returns null for an empty list and for more than one route, so only a one-route
     * delete carries an expected version.
     */
    override suspend fun run(params: Params): Answer<List<Route>> =
        repository.removeRoutes(
            teamId = params.teamId,
            routesId = params.routes.map { it.id },
            baseVersion = params.routes.singleOrNull()?.version
        )
}
