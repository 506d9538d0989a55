/*
 * Loads route data through the view model only when both ids are non-null; otherwise it does
 * nothing.
 */
package com.syvivio.presentation.features.routes

suspend fun loadRouteData(
    teamId: String?,
    routeId: String?,
    viewModel: EditRoutesViewModel,
) {
    if (teamId != null && routeId != null) {
        viewModel.getData(teamId = teamId, routeId = routeId)
    }
}
