/*
 * Koin factory function that builds an UpdateNotificationPreferencesUseCase around the
 * UserRepository obtained from the given scope.
 */
package com.syvivio.usecases.di

import com.syvivio.data.repositories.UserRepository
import com.syvivio.usecases.users.UpdateNotificationPreferencesUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class UpdateNotificationPreferencesUseCaseFactory : (Scope, ParametersHolder) -> Any {
    override fun invoke(scope: Scope, parameters: ParametersHolder): Any {
        // The same UserRepository lookup serves this use case; which instance comes back depends
        // on how that repository is defined in Koin.
        val repository = scope.get<UserRepository>()
        return UpdateNotificationPreferencesUseCase(repository)
    }
}
