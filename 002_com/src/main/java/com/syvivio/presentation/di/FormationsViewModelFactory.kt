/*
 * Produces a FormationsViewModel for Koin, wiring in eleven use cases taken from the scope passed
 * to invoke. They cover fetching the whole team, looking up one formation or the list, and
 * creating, updating and removing formations. They also check where a formation is used, update a
 * formation together with its plays, and read and write the formations sort mode.
 */
package com.syvivio.presentation.di

import com.syvivio.presentation.features.formations.FormationsViewModel
import com.syvivio.usecases.CreateFormationUseCase
import com.syvivio.usecases.FetchTeamAllUseCase
import com.syvivio.usecases.GetFormationUseCase
import com.syvivio.usecases.GetFormationsUseCase
import com.syvivio.usecases.GetTeamUseCase
import com.syvivio.usecases.RemoveFormationUseCase
import com.syvivio.usecases.UpdateFormationUseCase
import com.syvivio.usecases.formations.CheckFormationUsageUseCase
import com.syvivio.usecases.formations.GetFormationsSortModeUseCase
import com.syvivio.usecases.formations.SetFormationsSortModeUseCase
import com.syvivio.usecases.formations.UpdateFormationAndPlaysUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

// Koin factory for com.syvivio.presentation.features.formations.FormationsViewModel
class FormationsViewModelFactory : Function2<Scope, ParametersHolder, FormationsViewModel> {
    /**
     * Each get runs in order when invoke is called, and a new view model is built every time. The
     * arguments are positional, so their order must match the constructor's parameters.
     */
    override fun invoke(_scope: Scope, _params: ParametersHolder): FormationsViewModel = com.syvivio.presentation.features.formations.FormationsViewModel(
        _scope.get<FetchTeamAllUseCase>(),
        _scope.get<GetTeamUseCase>(),
        _scope.get<GetFormationsUseCase>(),
        _scope.get<GetFormationUseCase>(),
        _scope.get<CreateFormationUseCase>(),
        _scope.get<UpdateFormationUseCase>(),
        _scope.get<RemoveFormationUseCase>(),
        _scope.get<CheckFormationUsageUseCase>(),
        _scope.get<UpdateFormationAndPlaysUseCase>(),
        _scope.get<GetFormationsSortModeUseCase>(),
        _scope.get<SetFormationsSortModeUseCase>()
    )
}
