/*
 * Produces a FetchTeamAllUseCase for Koin, handing it the TeamRepository looked up in the supplied
 * scope.
 */
package com.syvivio.usecases.di

import com.syvivio.data.repositories.TeamRepository
import com.syvivio.usecases.FetchTeamAllUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class FetchTeamAllUseCaseFactory : (Scope, ParametersHolder) -> Any {
    override fun invoke(scope: Scope, parameters: ParametersHolder): Any {
        // Resolved before construction, so a missing definition throws here and no use case is
        // built.
        val repository = scope.get<TeamRepository>()
        return FetchTeamAllUseCase(repository)
    }
}
