/*
 * Builds a RoutesViewModel by resolving its collaborators from a Koin scope, and serves as a
 * definition lambda that Koin invokes on each request. It resolves team fetching and lookup, route
 * get, add, update and remove, and reading and writing the route sort mode.
 */
package com.syvivio.presentation.di

import com.syvivio.presentation.features.routes.RoutesViewModel
import com.syvivio.usecases.AddRoutesUseCase
import com.syvivio.usecases.FetchTeamAllUseCase
import com.syvivio.usecases.GetRoutesUseCase
import com.syvivio.usecases.GetTeamUseCase
import com.syvivio.usecases.RemoveRoutesUseCase
import com.syvivio.usecases.routes.GetRoutesSortModeUseCase
import com.syvivio.usecases.routes.SetRoutesSortModeUseCase
import com.syvivio.usecases.routes.UpdateRoutesUseCase

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Koin factory for RoutesViewModel.
 * Resolves all dependencies from the DI container.
 */
class RoutesViewModelFactory : (Scope, ParametersHolder) -> RoutesViewModel {
    /**
     * The eight positional arguments must stay in the RoutesViewModel constructor's order. Runtime
     * values in params are unused, and an unregistered type makes scope.get fail.
     */
    override fun invoke(scope: Scope, params: ParametersHolder): RoutesViewModel = RoutesViewModel(
        scope.get<FetchTeamAllUseCase>(),
        scope.get<GetTeamUseCase>(),
        scope.get<GetRoutesUseCase>(),
        scope.get<AddRoutesUseCase>(),
        scope.get<UpdateRoutesUseCase>(),
        scope.get<RemoveRoutesUseCase>(),
        scope.get<GetRoutesSortModeUseCase>(),
        scope.get<SetRoutesSortModeUseCase>(),
    )
}
