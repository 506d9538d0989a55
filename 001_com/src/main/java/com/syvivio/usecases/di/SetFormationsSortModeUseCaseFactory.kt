/*
 * Koin definition constructing a SetFormationsSortModeUseCase with the SettingsRepository resolved
 * from the given scope.
 */
package com.syvivio.usecases.di

import com.syvivio.data.repositories.SettingsRepository
import com.syvivio.usecases.formations.SetFormationsSortModeUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class SetFormationsSortModeUseCaseFactory : Function2<Scope, ParametersHolder, Any> {
    override fun invoke(
        scope: Scope,
        params: ParametersHolder,
    ): Any {
        // The lookup is unqualified, and anything passed in the ParametersHolder is ignored.
        return SetFormationsSortModeUseCase(
            scope.get<SettingsRepository>(qualifier = null, parameters = null),
        )
    }
}
