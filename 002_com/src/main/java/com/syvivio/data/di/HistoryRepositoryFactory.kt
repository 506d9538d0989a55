/*
 * Creates a HistoryRepository for Koin from eight dependencies, each looked up in the given scope
 * by the type its constructor expects.
 */
package com.syvivio.data.di

import com.syvivio.data.repositories.HistoryRepository
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class HistoryRepositoryFactory : (Scope, ParametersHolder) -> Any{
    override fun invoke(scope: Scope, parameters: ParametersHolder): Any = scope.run {
        HistoryRepository(
            get(),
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
