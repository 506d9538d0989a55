/*
 * Builds a SetCombosSortModeUseCase for Koin, injecting the SettingsRepository obtained from the
 * calling scope.
 */
package com.syvivio.usecases.di

import com.syvivio.data.repositories.SettingsRepository
import com.syvivio.usecases.combos.SetCombosSortModeUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class SetCombosSortModeUseCaseFactory : Function2<Scope, ParametersHolder, Any> {
    override fun invoke(
        scope: Scope,
        params: ParametersHolder,
    ): Any {
        // The injection parameters are unused, so the resolved SettingsRepository is the only
        // input to construction.
        return SetCombosSortModeUseCase(
            scope.get<SettingsRepository>(qualifier = null, parameters = null),
        )
    }
}
