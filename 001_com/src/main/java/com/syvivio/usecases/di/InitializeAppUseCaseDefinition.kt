/*
 * Builds an InitializeAppUseCase for Koin around the scope's SettingsRepository and ignores any
 * definition parameters; a missing binding makes scope.get throw.
 */
package com.syvivio.usecases.di

import com.syvivio.data.repositories.SettingsRepository
import com.syvivio.usecases.InitializeAppUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class InitializeAppUseCaseDefinition : (Scope, ParametersHolder) -> Any {
    override fun invoke(scope: Scope, parameters: ParametersHolder): Any =
        InitializeAppUseCase(
            scope.get<SettingsRepository>(),
        )
}
