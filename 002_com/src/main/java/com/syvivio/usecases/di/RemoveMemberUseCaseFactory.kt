/*
 * Creates a RemoveMemberUseCase for Koin by resolving its single TeamRepository dependency from
 * the invoking scope.
 */
package com.syvivio.usecases.di

import com.syvivio.data.repositories.TeamRepository
import com.syvivio.usecases.teams.RemoveMemberUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class RemoveMemberUseCaseFactory : (Scope, ParametersHolder) -> Any {
    override fun invoke(scope: Scope, parameters: ParametersHolder): Any {
        // The return type is Any, so callers must cast the result.
        return RemoveMemberUseCase(scope.get<TeamRepository>())
    }
}
