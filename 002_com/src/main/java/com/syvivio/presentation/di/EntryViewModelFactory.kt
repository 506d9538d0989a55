/*
 * Assembles an EntryViewModel from five team-related use cases and the Entitlements object, each
 * resolved from the supplied scope in the order written. The call-site parameters are ignored. If
 * any type has no binding, Scope.get throws before the constructor runs.
 */
package com.syvivio.presentation.di

import com.syvivio.domain.base.Entitlements
import com.syvivio.presentation.features.entry.EntryViewModel
import com.syvivio.usecases.GetCurrentTeamUseCase
import com.syvivio.usecases.GetTeamsSyncStateUseCase
import com.syvivio.usecases.GetTeamsUseCase
import com.syvivio.usecases.RefreshTeamsUseCase
import com.syvivio.usecases.SetCurrentTeamUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Кастомная фабрика для EntryViewModel
 */
class EntryViewModelFactory : (Scope, ParametersHolder) -> Any {
    override fun invoke(factory: Scope, it: ParametersHolder): Any {
        val getTeamsUseCase = factory.get<GetTeamsUseCase>()
        val getCurrentTeamUseCase = factory.get<GetCurrentTeamUseCase>()
        val setCurrentTeamUseCase = factory.get<SetCurrentTeamUseCase>()
        val getTeamsSyncStateUseCase = factory.get<GetTeamsSyncStateUseCase>()
        val refreshTeamsUseCase = factory.get<RefreshTeamsUseCase>()
        // TeamsViewModelFactory also resolves Entitlements. Whether both view models receive one
        // shared instance depends on how that binding is declared, as single or as factory.
        val entitlements = factory.get<Entitlements>()

        return EntryViewModel(
            getTeamsUseCase = getTeamsUseCase,
            getCurrentTeamUseCase = getCurrentTeamUseCase,
            setCurrentTeamUseCase = setCurrentTeamUseCase,
            getTeamsSyncStateUseCase = getTeamsSyncStateUseCase,
            refreshTeamsUseCase = refreshTeamsUseCase,
            entitlements = entitlements,
        )
    }
}
