/*
 * Koin definition function that builds IsUserLoggedInUseCase from the UserRepository resolved in
 * the caller's scope, creating a new use case on each call.
 */
package com.syvivio.usecases.di

import com.syvivio.data.repositories.UserRepository
import com.syvivio.usecases.users.IsUserLoggedInUseCase
import kotlin.jvm.functions.Function2
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class IsUserLoggedInUseCaseFactory : Function2<Scope, ParametersHolder, IsUserLoggedInUseCase> {
    /**
     * The UserRepository lookup uses the unqualified binding, so the scope must define one for
     * this call to resolve.
     */
    override fun invoke(p1: Scope, p2: ParametersHolder) =
        IsUserLoggedInUseCase(
            p1.get(UserRepository::class, null, null),
        )
}
