/*
 * Builds an AuthRepository for Koin, resolving its five constructor arguments from the scope
 * passed in.
 */
package com.syvivio.data.di

import com.syvivio.data.repositories.AuthRepository
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class AuthRepositoryFactory : (Scope, ParametersHolder) -> Any{
    /**
     * Caller-supplied parameters are never read.
     */
    override fun invoke(scope: Scope, parameters: ParametersHolder): Any = scope.run {
        AuthRepository(
            get(),
            get(),
            get(),
            get(),
            get()
        )
    }
}
