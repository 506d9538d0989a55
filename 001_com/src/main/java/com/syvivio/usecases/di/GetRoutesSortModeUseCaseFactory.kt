/*
 * Builds a GetRoutesSortModeUseCase for Koin, supplying the SettingsRepository that the invoking
 * scope resolves.
 */
package com.syvivio.usecases.di

import com.syvivio.data.repositories.SettingsRepository
import com.syvivio.usecases.routes.GetRoutesSortModeUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class GetRoutesSortModeUseCaseFactory : Function2<Scope, ParametersHolder, Any> {
    override fun invoke(
        scope: Scope,
        params: ParametersHolder,
    ): Any {
        // Return type is Any, so Koin casts the result to the requested type at the call site.
        return GetRoutesSortModeUseCase(
            scope.get<SettingsRepository>(qualifier = null, parameters = null),
        )
    }
}
