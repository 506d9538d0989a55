/*
 * Creates a PlayBookRepository from five scope-resolved dependencies for Koin.
 */
package com.syvivio.data.di

import com.syvivio.data.repositories.PlayBookRepository
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class PlayBookRepositoryFactory : (Scope, ParametersHolder) -> Any {
    /**
     * The inferred return type narrows Any to PlayBookRepository; get() throws if a dependency is
     * unregistered.
     */
    override fun invoke(scope: Scope, parameters: ParametersHolder) = scope.run {
        PlayBookRepository(
            get(),
            get(),
            get(),
            get(),
            get(),
        )
    }
}
