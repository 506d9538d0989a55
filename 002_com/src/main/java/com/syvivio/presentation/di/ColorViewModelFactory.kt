/*
 * Builds a ColorViewModel for Koin, taking its single dependency from the scope passed to invoke.
 */
package com.syvivio.presentation.di

import com.syvivio.presentation.theme.ColorViewModel
import com.syvivio.usecases.teams.GetUsedColorsInTeamUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

// Koin factory for com.syvivio.presentation.theme.ColorViewModel
class ColorViewModelFactory : Function2<Scope, ParametersHolder, ColorViewModel> {
    /**
     * Each call constructs a new view model, and Koin's get throws if the scope has no definition
     * for GetUsedColorsInTeamUseCase.
     */
    override fun invoke(_scope: Scope, _params: ParametersHolder): ColorViewModel = com.syvivio.presentation.theme.ColorViewModel(
        _scope.get<GetUsedColorsInTeamUseCase>()
    )
}
