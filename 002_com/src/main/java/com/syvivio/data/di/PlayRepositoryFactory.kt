/*
 * Builds a PlayRepository from seven dependencies resolved in the given scope.
 */
package com.syvivio.data.di

import com.syvivio.data.repositories.PlayRepository
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class PlayRepositoryFactory : (Scope, ParametersHolder) -> Any {
    override fun invoke(scope: Scope, parameters: ParametersHolder) = scope.run {
        // Each get() takes its type from the constructor parameter it fills.
        PlayRepository(
            get(),
            get(),
            get(),
            get(),
            get(),
            get(),
            get(),
        )
    }
}
