/*
 * Builds an IsUserLoggedInUseCase for Koin by resolving its UserRepository from the scope passed
 * in.
 */
package com.syvivio.usecases.di

import com.syvivio.data.repositories.UserRepository
import com.syvivio.usecases.users.IsUserLoggedInUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class IsUserLoggedInUseCaseFactory : Function2<Scope, ParametersHolder, Any> {
    override fun invoke(
        scope: Scope,
        params: ParametersHolder,
    ): Any {
        // The unqualified UserRepository binding is used; the caller's parameters are dropped.
        return IsUserLoggedInUseCase(scope.get<UserRepository>(qualifier = null, parameters = null))
    }
}
