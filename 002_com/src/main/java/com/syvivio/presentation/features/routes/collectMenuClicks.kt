/*
 * Collects menu-click events from the app view model until the flow ends or the calling coroutine
 * is cancelled. Each event goes to an ExitRequestCollector built from the screen's flags, the edit
 * view model and the nav controller.
 */
package com.syvivio.presentation.features.routes

import androidx.compose.runtime.MutableState
import androidx.navigation.NavController

import com.syvivio.presentation.AppViewModel

suspend fun collectMenuClicks(
    appViewModel: AppViewModel,
    showRouteUsageView: MutableState<Boolean>,
    viewModel: EditRoutesViewModel,
    hasUnsavedChanges: MutableState<Boolean>,
    showExitConfirmDialog: MutableState<Boolean>,
    navController: NavController,
) {
    // Passing the collector object means all of these states are captured once, when collection
    // starts.
    appViewModel.menuClickedFlow.collect(
        ExitRequestCollector(
            showRouteUsageView = showRouteUsageView,
            viewModel = viewModel,
            hasUnsavedChanges = hasUnsavedChanges,
            showExitConfirmDialog = showExitConfirmDialog,
            navController = navController,
        )
    )
}
