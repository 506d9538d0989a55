/*
 * Builds a SettingsRepository from its single dependency, resolved by type from the Koin scope
 * given.
 */
package com.syvivio.data.di

import com.syvivio.data.repositories.SettingsRepository
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class SettingsRepositoryFactory : (Scope, ParametersHolder) -> Any {
    override fun invoke(scope: Scope, parameters: ParametersHolder) = scope.run {
        SettingsRepository(
            get(),
        )
    }
}
