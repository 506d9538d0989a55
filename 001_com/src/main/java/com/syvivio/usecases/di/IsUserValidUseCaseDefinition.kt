/*
 * Creates an IsUserValidUseCase for Koin from the UserRepository bound in the calling scope,
 * returns it as Any and ignores parameters.
 */
package com.syvivio.usecases.di

import com.syvivio.data.repositories.UserRepository
import com.syvivio.usecases.IsUserValidUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class IsUserValidUseCaseDefinition : (Scope, ParametersHolder) -> Any {
    override fun invoke(scope: Scope, parameters: ParametersHolder): Any =
        IsUserValidUseCase(
            scope.get<UserRepository>(),
        )
}
