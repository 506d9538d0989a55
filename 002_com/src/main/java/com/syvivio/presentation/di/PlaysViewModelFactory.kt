/*
 * Builds a PlaysViewModel by resolving each of its collaborators from a Koin scope, so callers
 * pass nothing in. The class is itself a function of (Scope, ParametersHolder), so an instance can
 * serve wherever Koin expects a definition lambda, and Koin calls invoke on each request. The
 * resolved types are the play use cases, route, combo, formation, category and team lookups, the
 * sort-mode getter and setter, and an AppCoroutineScope, all from the same scope.
 */
package com.syvivio.presentation.di

import com.syvivio.domain.base.AppCoroutineScope
import com.syvivio.presentation.features.plays.PlaysViewModel
import com.syvivio.usecases.ArchivePlayUseCase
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
import com.syvivio.usecases.plays.CheckPlayUsageUseCase
import com.syvivio.usecases.plays.DetachPlaysFromPlayBooksUseCase
import com.syvivio.usecases.plays.GetPlaysSortModeUseCase
import com.syvivio.usecases.plays.SetPlaysSortModeUseCase

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Koin factory for PlaysViewModel.
 * Resolves all dependencies from the DI container.
 */
class PlaysViewModelFactory : (Scope, ParametersHolder) -> PlaysViewModel {
    /**
     * All 17 arguments are positional, so their order must match the PlaysViewModel constructor.
     * Any type with no definition in the scope makes scope.get throw, and the params holder is
     * ignored.
     */
    override fun invoke(scope: Scope, params: ParametersHolder): PlaysViewModel = PlaysViewModel(
        scope.get<GetPlaysUseCase>(),
        scope.get<GetPlayUseCase>(),
        scope.get<CreatePlayUseCase>(),
        scope.get<UpdatePlayUseCase>(),
        scope.get<RemovePlayUseCase>(),
        scope.get<CheckPlayUsageUseCase>(),
        scope.get<DetachPlaysFromPlayBooksUseCase>(),
        scope.get<ArchivePlayUseCase>(),
        scope.get<GetRoutesUseCase>(),
        scope.get<GetCombosUseCase>(),
        scope.get<GetFormationsUseCase>(),
        scope.get<GetCategoriesUseCase>(),
        scope.get<GetTeamUseCase>(),
        scope.get<FetchTeamAllUseCase>(),
        scope.get<GetPlaysSortModeUseCase>(),
        scope.get<SetPlaysSortModeUseCase>(),
        scope.get<AppCoroutineScope>(),
    )
}
