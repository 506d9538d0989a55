/*
 * Builds a LoginUseCase for Koin from the AuthRepository and TeamRepository resolved in the
 * calling scope.
 */
package com.syvivio.usecases.di

import com.syvivio.data.repositories.AuthRepository
import com.syvivio.data.repositories.TeamRepository
import com.syvivio.usecases.LoginUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class LoginUseCaseDefinition : (Scope, ParametersHolder) -> Any {
    /**
     * Auth must come before team to match the constructor.
     */
    override fun invoke(scope: Scope, parameters: ParametersHolder): Any =
        LoginUseCase(
            scope.get<AuthRepository>(),
            scope.get<TeamRepository>(),
        )
}
