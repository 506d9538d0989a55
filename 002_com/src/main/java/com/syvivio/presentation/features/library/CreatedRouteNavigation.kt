/*
 * Clears the newly created route held by the routes view model and opens its detail view.
 */
package com.syvivio.presentation.features.library

import com.syvivio.domain.Route
import com.syvivio.presentation.AppViewModel
import com.syvivio.presentation.features.routes.RoutesViewModel

internal suspend fun CreatedRouteNavigation(routesViewModel: RoutesViewModel, appViewModel: AppViewModel) {
    // When no created route is held, nothing happens.
    routesViewModel.createdRouteState.value?.let { route: Route ->
        routesViewModel.clearCreatedRoute()
        appViewModel.navigateToRouteDetail(route)
    }
}
