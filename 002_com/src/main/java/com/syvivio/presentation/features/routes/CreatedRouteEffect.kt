/*
 * Opens the detail screen of a newly created route, if one is waiting.
 */
package com.syvivio.presentation.features.routes

import com.syvivio.presentation.AppViewModel

fun createdRouteEffect(
    viewModel: RoutesViewModel,
    appViewModel: AppViewModel
) {
    // Reads the current value once; null means there is nothing to do.
    val createdRoute = viewModel.createdRouteState.value
    createdRoute?.let {
        viewModel.clearCreatedRoute()
        appViewModel.navigateToRouteDetail(it)
    }
}
