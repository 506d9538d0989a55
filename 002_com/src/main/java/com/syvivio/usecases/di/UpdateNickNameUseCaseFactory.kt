/*
 * Creates an UpdateNickNameUseCase for Koin, giving it the UserRepository that the calling scope
 * resolves.
 */
package com.syvivio.usecases.di

import com.syvivio.data.repositories.UserRepository
import com.syvivio.usecases.users.UpdateNickNameUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class UpdateNickNameUseCaseFactory : (Scope, ParametersHolder) -> Any {
    override fun invoke(scope: Scope, parameters: ParametersHolder): Any {
        // Resolving before construction means a missing UserRepository definition makes Koin throw
        // here.
        val repository = scope.get<UserRepository>()
        return UpdateNickNameUseCase(repository)
    }
}
