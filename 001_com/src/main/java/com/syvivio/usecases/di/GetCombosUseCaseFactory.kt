/*
 * Builds a GetCombosUseCase for Koin from two scope lookups: the ComboRepository and a
 * GetMyRoleUseCase, itself resolved through Koin.
 */
package com.syvivio.usecases.di

import com.syvivio.data.repositories.ComboRepository
import com.syvivio.usecases.combos.GetCombosUseCase
import com.syvivio.usecases.users.GetMyRoleUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class GetCombosUseCaseFactory : Function2<Scope, ParametersHolder, Any> {
    override fun invoke(
        scope: Scope,
        params: ParametersHolder,
    ): Any {
        // Both gets run in argument order, so the repository is resolved before the role use case;
        // either failing aborts construction.
        return GetCombosUseCase(
            scope.get<ComboRepository>(qualifier = null, parameters = null),
            scope.get<GetMyRoleUseCase>(qualifier = null, parameters = null),
        )
    }
}
