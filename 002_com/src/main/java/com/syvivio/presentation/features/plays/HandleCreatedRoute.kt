/*
 * When the state holds a newly created route, clears it in the routes view model and then opens
 * the route's detail screen.
 */
package com.syvivio.presentation.features.plays

import androidx.compose.runtime.State

import com.syvivio.domain.Route
import com.syvivio.presentation.AppViewModel
import com.syvivio.presentation.features.routes.RoutesViewModel

internal fun handleCreatedRoute(
    createdRoute: State<Route?>,
    routesViewModel: RoutesViewModel,
    appViewModel: AppViewModel
) {
    // A null route skips both calls.
    createdRoute.value?.let { route ->
        routesViewModel.clearCreatedRoute()
        appViewModel.navigateToRouteDetail(route)
    }
}
