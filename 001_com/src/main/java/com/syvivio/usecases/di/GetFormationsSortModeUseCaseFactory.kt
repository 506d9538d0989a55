/*
 * Koin definition that constructs a GetFormationsSortModeUseCase around the SettingsRepository
 * resolved from the given scope.
 */
package com.syvivio.usecases.di

import com.syvivio.data.repositories.SettingsRepository
import com.syvivio.usecases.formations.GetFormationsSortModeUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class GetFormationsSortModeUseCaseFactory : Function2<Scope, ParametersHolder, Any> {
    override fun invoke(
        scope: Scope,
        params: ParametersHolder,
    ): Any {
        // The unqualified SettingsRepository binding is used; the injection parameters are not
        // read.
        return GetFormationsSortModeUseCase(
            scope.get<SettingsRepository>(qualifier = null, parameters = null),
        )
    }
}
