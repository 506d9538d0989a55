/*
 * Collects FAB click events and runs the create-route action once for each event, until collection
 * stops.
 */
package com.syvivio.presentation.features.routes

import com.syvivio.presentation.AppViewModel

suspend fun fabClickedEffect(
    appViewModel: AppViewModel,
    createRouteAction: () -> Unit
) {
    appViewModel.fabClickedFlow.collect {
        createRouteAction()
    }
}
