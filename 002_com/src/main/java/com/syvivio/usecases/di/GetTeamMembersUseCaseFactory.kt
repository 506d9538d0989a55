/*
 * Koin factory function returning a GetTeamMembersUseCase backed by the TeamRepository available
 * in the given scope.
 */
package com.syvivio.usecases.di

import com.syvivio.data.repositories.TeamRepository
import com.syvivio.usecases.teams.GetTeamMembersUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class GetTeamMembersUseCaseFactory : (Scope, ParametersHolder) -> Any {
    override fun invoke(scope: Scope, parameters: ParametersHolder): Any {
        // Throws if the scope cannot supply a TeamRepository.
        return GetTeamMembersUseCase(scope.get<TeamRepository>())
    }
}
