/*
 * Saves a list of routes for one team through the route repository, passing undelete and the
 * overwrite claim through unchanged and returning the repository's answer as it is;
 * loadServerVersions hands route copies to the repository so their server versions are loaded.
 */
package com.syvivio.usecases.routes

import com.syvivio.data.repositories.RouteRepository
import com.syvivio.domain.Route
import com.syvivio.domain.base.Answer
import com.syvivio.domain.base.OverwriteClaim
import com.syvivio.usecases.UseCase

class UpdateRoutesUseCase(private val repository: RouteRepository) :
    UseCase<UpdateRoutesUseCase.Params, List<Route>>() {
    data class Params(
        val teamId: String,
        val routes: List<Route>,
        val undelete: Boolean = false,
        val overwriteClaim: OverwriteClaim? = null
    )

    override suspend fun run(params: Params): Answer<List<Route>> =
        repository.updateRoute(
            teamId = params.teamId,
            routes = params.routes,
            undelete = params.undelete,
            overwriteClaim = params.overwriteClaim
        )

    suspend fun loadServerVersions(copies: List<Route>) {
        repository.loadServerVersions(copies)
    }
}
