/*
 * Builds an EditRoutesViewModel by resolving four route and team use cases from the Koin scope it
 * is handed and passing them to the constructor by name. The ParametersHolder is accepted only to
 * fit the function signature and is never read.
 */
package com.syvivio.presentation.di

import com.syvivio.presentation.features.routes.EditRoutesViewModel
import com.syvivio.usecases.GetRouteUseCase
import com.syvivio.usecases.GetTeamUseCase
import com.syvivio.usecases.routes.CheckRouteUsageUseCase
import com.syvivio.usecases.routes.UpdateRouteAndPlaysUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class EditRoutesViewModelFactory : (Scope, ParametersHolder) -> Any {
    /**
     * Returns Any, so the caller gets an untyped view model and has to cast it.
     */
    override fun invoke(factory: Scope, it: ParametersHolder): Any {
        val getTeamUseCase = factory.get<GetTeamUseCase>()
        val getRouteUseCase = factory.get<GetRouteUseCase>()
        val updateRouteAndPlaysUseCase = factory.get<UpdateRouteAndPlaysUseCase>()
        val checkRouteUsageUseCase = factory.get<CheckRouteUsageUseCase>()
        return EditRoutesViewModel(
            getTeamUseCase = getTeamUseCase,
            getRouteUseCase = getRouteUseCase,
            updateRouteAndPlaysUseCase = updateRouteAndPlaysUseCase,
            checkRouteUsageUseCase = checkRouteUsageUseCase,
        )
    }
}
