/*
 * Wires a SplashViewModel with five start-up use cases, all fetched from the given Koin scope.
 * They cover user validity, team sync, app initialization, legacy demo team id conversion and app
 * config refresh. Only the scope is used; the parameters holder is ignored.
 */
package com.syvivio.presentation.di

import com.syvivio.presentation.features.splash.SplashViewModel
import com.syvivio.usecases.ConvertLegacyDemoTeamIdIntoUUIDUseCase
import com.syvivio.usecases.InitializeAppUseCase
import com.syvivio.usecases.IsUserValidUseCase
import com.syvivio.usecases.SyncTeamsUseCase
import com.syvivio.usecases.appconfig.RefreshAppConfigUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class SplashViewModelFactory : (Scope, ParametersHolder) -> Any {
    override fun invoke(factory: Scope, it: ParametersHolder): Any {
        val isUserValidUseCase = factory.get<IsUserValidUseCase>()
        val syncTeamsUseCase = factory.get<SyncTeamsUseCase>()
        val initializeAppUseCase = factory.get<InitializeAppUseCase>()
        // The local name is shorter than the type. It is passed to the constructor parameter
        // convertLegacyDemoTeamIdIntoUUIDUseCase below.
        val convertLegacyDemoTeamUseCase = factory.get<ConvertLegacyDemoTeamIdIntoUUIDUseCase>()
        val refreshAppConfigUseCase = factory.get<RefreshAppConfigUseCase>()
        return SplashViewModel(
            isUserValidUseCase = isUserValidUseCase,
            syncTeamsUseCase = syncTeamsUseCase,
            initializeAppUseCase = initializeAppUseCase,
            convertLegacyDemoTeamIdIntoUUIDUseCase = convertLegacyDemoTeamUseCase,
            refreshAppConfigUseCase = refreshAppConfigUseCase,
        )
    }
}
