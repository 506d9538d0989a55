/*
 * Supplies Koin with a new SplashViewModel on each call, filling its five startup use cases from
 * the given scope.
 */
package com.syvivio.presentation.di

import com.syvivio.presentation.features.splash.SplashViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class SplashViewModelFactory : (Scope, ParametersHolder) -> Any {
    /**
     * Types are inferred from the named constructor parameters, so changing a parameter's type
     * changes which Koin definition is resolved.
     */
    override fun invoke(
        scope: Scope,
        parameters: ParametersHolder,
    ): Any =
        SplashViewModel(
            isUserValidUseCase = scope.get(),
            fetchTeamsWithAllUseCase = scope.get(),
            initializeAppUseCase = scope.get(),
            convertLegacyDemoTeamIdIntoUUIDUseCase = scope.get(),
            refreshAppConfigUseCase = scope.get(),
        )
}
