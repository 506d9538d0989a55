/*
 * Builds an EditRoutesViewModel from four use cases resolved out of the Koin scope it is invoked
 * with, using the same Scope-and-parameters shape as the other view-model factories.
 */
package com.syvivio.presentation.di

import com.syvivio.presentation.features.routes.EditRoutesViewModel
import com.syvivio.usecases.GetRouteUseCase
import com.syvivio.usecases.GetTeamUseCase
import com.syvivio.usecases.routes.CheckRouteUsageUseCase
import com.syvivio.usecases.routes.UpdateRouteAndPlaysUseCase

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Construye [EditRoutesViewModel].
 */
class EditRoutesViewModelFactory : Function2<Scope, ParametersHolder, Any> {
    /**
     * Every call returns a new view model, and the caller must cast the Any result.
     */
    override fun invoke(scope: Scope, it: ParametersHolder): Any {
        return EditRoutesViewModel(
            getTeamUseCase = scope.get<GetTeamUseCase>(),
            getRouteUseCase = scope.get<GetRouteUseCase>(),
            updateRouteAndPlaysUseCase = scope.get<UpdateRouteAndPlaysUseCase>(),
            checkRouteUsageUseCase = scope.get<CheckRouteUsageUseCase>(),
        )
    }
}
