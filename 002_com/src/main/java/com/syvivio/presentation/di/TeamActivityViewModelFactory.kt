/*
 * Builds a TeamActivityViewModel for Koin from the team-activity use case found in the scope given
 * to invoke.
 */
package com.syvivio.presentation.di

import com.syvivio.presentation.features.activity.TeamActivityViewModel
import com.syvivio.usecases.activity.GetTeamActivityUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

// Koin factory for com.syvivio.presentation.features.activity.TeamActivityViewModel
class TeamActivityViewModelFactory : Function2<Scope, ParametersHolder, TeamActivityViewModel> {
    /**
     * Each call creates a new instance, and get throws if that use case is not defined in the
     * scope.
     */
    override fun invoke(_scope: Scope, _params: ParametersHolder): TeamActivityViewModel = com.syvivio.presentation.features.activity.TeamActivityViewModel(
        _scope.get<GetTeamActivityUseCase>()
    )
}
