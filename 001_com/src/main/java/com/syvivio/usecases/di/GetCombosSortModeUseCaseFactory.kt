/*
 * Koin definition producing a GetCombosSortModeUseCase backed by the SettingsRepository found in
 * the invoking scope.
 */
package com.syvivio.usecases.di

import com.syvivio.data.repositories.SettingsRepository
import com.syvivio.usecases.combos.GetCombosSortModeUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class GetCombosSortModeUseCaseFactory : Function2<Scope, ParametersHolder, Any> {
    override fun invoke(
        scope: Scope,
        params: ParametersHolder,
    ): Any {
        // The ParametersHolder goes unused, so any parameters supplied at injection have no effect
        // here.
        return GetCombosSortModeUseCase(
            scope.get<SettingsRepository>(qualifier = null, parameters = null),
        )
    }
}
