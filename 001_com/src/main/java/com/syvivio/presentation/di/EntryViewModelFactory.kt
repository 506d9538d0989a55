/*
 * Constructs an EntryViewModel by pulling its team use cases and the entitlements object from the
 * Koin scope, each resolved by its constructor parameter's type.
 */
package com.syvivio.presentation.di

import com.syvivio.presentation.features.entry.EntryViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class EntryViewModelFactory : (Scope, ParametersHolder) -> Any {
    override fun invoke(scope: Scope, parameters: ParametersHolder): Any {
        return EntryViewModel(
            getTeamsUseCase = scope.get(),
            getCurrentTeamUseCase = scope.get(),
            setCurrentTeamUseCase = scope.get(),
            entitlements = scope.get()
        )
    }
}
