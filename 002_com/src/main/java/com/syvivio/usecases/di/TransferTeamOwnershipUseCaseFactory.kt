/*
 * Koin factory function creating a TransferTeamOwnershipUseCase over the TeamRepository looked up
 * in the supplied scope.
 */
package com.syvivio.usecases.di

import com.syvivio.data.repositories.TeamRepository
import com.syvivio.usecases.teams.TransferTeamOwnershipUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class TransferTeamOwnershipUseCaseFactory : (Scope, ParametersHolder) -> Any {
    override fun invoke(scope: Scope, parameters: ParametersHolder): Any {
        // Each invocation returns a fresh use case, typed Any for the caller to cast.
        return TransferTeamOwnershipUseCase(scope.get<TeamRepository>())
    }
}
