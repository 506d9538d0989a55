/*
 * Builds a SetPlaygroundLockOnUseCase for Koin, wiring in the SettingsRepository resolved from the
 * invoking scope.
 */
package com.syvivio.usecases.di

import com.syvivio.data.repositories.SettingsRepository
import com.syvivio.usecases.plays.SetPlaygroundLockOnUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class SetPlaygroundLockOnUseCaseFactory : Function2<Scope, ParametersHolder, Any> {
    override fun invoke(
        scope: Scope,
        params: ParametersHolder,
    ): Any {
        // Caller parameters are not consulted; only the default SettingsRepository binding feeds
        // the use case.
        return SetPlaygroundLockOnUseCase(
            scope.get<SettingsRepository>(qualifier = null, parameters = null),
        )
    }
}
