/*
 * Supplies Koin with a CombosViewModel whose eight use cases are each looked up in the caller's
 * scope when invoke runs. They cover loading the team, reading, creating, updating and removing
 * combos, and reading and writing the sort mode.
 */
package com.syvivio.presentation.di

import com.syvivio.presentation.features.combos.CombosViewModel
import com.syvivio.usecases.FetchTeamAllUseCase
import com.syvivio.usecases.GetTeamUseCase
import com.syvivio.usecases.combos.CreateCombosUseCase
import com.syvivio.usecases.combos.GetCombosSortModeUseCase
import com.syvivio.usecases.combos.GetCombosUseCase
import com.syvivio.usecases.combos.RemoveCombosUseCase
import com.syvivio.usecases.combos.SetCombosSortModeUseCase
import com.syvivio.usecases.combos.UpdateCombosUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

// Koin factory for com.syvivio.presentation.features.combos.CombosViewModel
class CombosViewModelFactory : Function2<Scope, ParametersHolder, CombosViewModel> {
    /**
     * The arguments are positional, so the order of these get calls must follow the constructor's
     * parameter list. A new view model is built on every call, and get throws if any use case has
     * no definition.
     */
    override fun invoke(_scope: Scope, _params: ParametersHolder): CombosViewModel = com.syvivio.presentation.features.combos.CombosViewModel(
        _scope.get<FetchTeamAllUseCase>(),
        _scope.get<GetTeamUseCase>(),
        _scope.get<GetCombosUseCase>(),
        _scope.get<CreateCombosUseCase>(),
        _scope.get<UpdateCombosUseCase>(),
        _scope.get<RemoveCombosUseCase>(),
        _scope.get<GetCombosSortModeUseCase>(),
        _scope.get<SetCombosSortModeUseCase>()
    )
}
