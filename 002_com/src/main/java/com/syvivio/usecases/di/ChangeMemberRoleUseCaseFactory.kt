/*
 * Creates a ChangeMemberRoleUseCase as a Koin factory function, taking its TeamRepository from the
 * scope passed in.
 */
package com.syvivio.usecases.di

import com.syvivio.data.repositories.TeamRepository
import com.syvivio.usecases.teams.ChangeMemberRoleUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class ChangeMemberRoleUseCaseFactory : (Scope, ParametersHolder) -> Any {
    override fun invoke(scope: Scope, parameters: ParametersHolder): Any {
        // Koin's get throws when no TeamRepository is reachable from that scope.
        return ChangeMemberRoleUseCase(scope.get<TeamRepository>())
    }
}
