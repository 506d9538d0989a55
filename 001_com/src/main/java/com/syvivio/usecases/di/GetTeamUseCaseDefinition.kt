/*
 * Builds a GetTeamUseCase for Koin from the TeamRepository in the calling scope; scope.get throws
 * when none is bound.
 */
package com.syvivio.usecases.di

import com.syvivio.data.repositories.TeamRepository
import com.syvivio.usecases.GetTeamUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class GetTeamUseCaseDefinition : (Scope, ParametersHolder) -> Any {
    override fun invoke(scope: Scope, parameters: ParametersHolder): Any =
        GetTeamUseCase(
            scope.get<TeamRepository>(),
        )
}
