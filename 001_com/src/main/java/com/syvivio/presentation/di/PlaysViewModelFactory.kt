/*
 * Builds a PlaysViewModel from thirteen dependencies resolved out of a Koin scope. They cover
 * reading and editing plays, routes, combos, formations, categories, team lookup and fetch, and
 * getting and setting the plays sort mode.
 */
package com.syvivio.presentation.di

import com.syvivio.presentation.features.plays.PlaysViewModel
import com.syvivio.usecases.CreatePlayUseCase
import com.syvivio.usecases.FetchTeamAllUseCase
import com.syvivio.usecases.GetCategoriesUseCase
import com.syvivio.usecases.GetFormationsUseCase
import com.syvivio.usecases.GetPlayUseCase
import com.syvivio.usecases.GetPlaysUseCase
import com.syvivio.usecases.GetRoutesUseCase
import com.syvivio.usecases.GetTeamUseCase
import com.syvivio.usecases.RemovePlayUseCase
import com.syvivio.usecases.UpdatePlayUseCase
import com.syvivio.usecases.combos.GetCombosUseCase
import com.syvivio.usecases.plays.GetPlaysSortModeUseCase
import com.syvivio.usecases.plays.SetPlaysSortModeUseCase

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Matches Koin's definition shape, Scope.(ParametersHolder) -> T, by implementing Function2 over
 * those types.
 */
class PlaysViewModelFactory : Function2<Scope, ParametersHolder, PlaysViewModel> {
    /**
     * Silences the naming inspection for the underscore-prefixed local below and has no effect at
     * run time.
     */
    @Suppress("LocalVariableName")
    override fun invoke(p1: Scope, p2: ParametersHolder): PlaysViewModel {
        // The view model is built into a local and returned unchanged, which gives the same result
        // as returning the constructor call directly. Any get that finds no definition throws
        // here.
        val `_viewModel` = PlaysViewModel(
            getPlaysUseCase = p1.get<GetPlaysUseCase>(),
            getPlayUseCase = p1.get<GetPlayUseCase>(),
            createPlayUseCase = p1.get<CreatePlayUseCase>(),
            updatePlayUseCase = p1.get<UpdatePlayUseCase>(),
            removePlayUseCase = p1.get<RemovePlayUseCase>(),
            getRoutesUseCase = p1.get<GetRoutesUseCase>(),
            getCombosUseCase = p1.get<GetCombosUseCase>(),
            getFormationsUseCase = p1.get<GetFormationsUseCase>(),
            getCategoriesUseCase = p1.get<GetCategoriesUseCase>(),
            getTeamUseCase = p1.get<GetTeamUseCase>(),
            fetchTeamAllUseCase = p1.get<FetchTeamAllUseCase>(),
            getPlaysSortModeUseCase = p1.get<GetPlaysSortModeUseCase>(),
            setPlaysSortModeUseCase = p1.get<SetPlaysSortModeUseCase>()
        )
        return _viewModel
    }
}
