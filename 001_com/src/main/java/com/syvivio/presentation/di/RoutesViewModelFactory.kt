/*
 * Builds a RoutesViewModel by resolving eight use cases from a Koin scope, including a getter and
 * setter for the routes sort mode. Its Scope and parameters signature lets an instance serve as a
 * Koin definition.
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
 * Construye [RoutesViewModel].
 */
class RoutesViewModelFactory : Function2<Scope, ParametersHolder, Any> {
    override fun invoke(scope: Scope, it: ParametersHolder): Any {
        // Labels are checked against RoutesViewModel's constructor at compile time, so renaming a
        // parameter there needs the same change here; the order of these lines does not matter.
        return RoutesViewModel(
            fetchTeamAllUseCase = scope.get<FetchTeamAllUseCase>(),
            getTeamUseCase = scope.get<GetTeamUseCase>(),
            getRoutesUseCase = scope.get<GetRoutesUseCase>(),
            addRoutesUseCase = scope.get<AddRoutesUseCase>(),
            updateRoutesUseCase = scope.get<UpdateRoutesUseCase>(),
            removeRoutesUseCase = scope.get<RemoveRoutesUseCase>(),
            getRoutesSortModeUseCase = scope.get<GetRoutesSortModeUseCase>(),
            setRoutesSortModeUseCase = scope.get<SetRoutesSortModeUseCase>(),
        )
    }
}
