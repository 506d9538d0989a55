/*
 * Creates an EditComboViewModel for Koin from five use cases resolved in the given scope: team
 * lookup, combo lookup, updating a combo with its plays, checking combo usage and getting routes.
 */
package com.syvivio.presentation.di

import com.syvivio.presentation.features.combos.EditComboViewModel
import com.syvivio.usecases.GetRoutesUseCase
import com.syvivio.usecases.GetTeamUseCase
import com.syvivio.usecases.combos.CheckComboUsageUseCase
import com.syvivio.usecases.combos.GetComboUseCase
import com.syvivio.usecases.combos.UpdateComboAndPlaysUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

// Koin factory for com.syvivio.presentation.features.combos.EditComboViewModel
class EditComboViewModelFactory : Function2<Scope, ParametersHolder, EditComboViewModel> {
    /**
     * The dependencies are resolved in argument order on each call. If any of them has no
     * definition, get throws before the view model is created.
     */
    override fun invoke(_scope: Scope, _params: ParametersHolder): EditComboViewModel = com.syvivio.presentation.features.combos.EditComboViewModel(
        _scope.get<GetTeamUseCase>(),
        _scope.get<GetComboUseCase>(),
        _scope.get<UpdateComboAndPlaysUseCase>(),
        _scope.get<CheckComboUsageUseCase>(),
        _scope.get<com.syvivio.usecases.GetRoutesUseCase>()
    )
}
