/*
 * Koin definition that produces a SetRoutesSortModeUseCase backed by the SettingsRepository
 * resolved from the scope.
 */
package com.syvivio.usecases.di

import com.syvivio.data.repositories.SettingsRepository
import com.syvivio.usecases.routes.SetRoutesSortModeUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class SetRoutesSortModeUseCaseFactory : Function2<Scope, ParametersHolder, Any> {
    override fun invoke(
        scope: Scope,
        params: ParametersHolder,
    ): Any {
        // The result is returned as Any and is cast by Koin; the injection parameters go unused.
        return SetRoutesSortModeUseCase(
            scope.get<SettingsRepository>(qualifier = null, parameters = null),
        )
    }
}
