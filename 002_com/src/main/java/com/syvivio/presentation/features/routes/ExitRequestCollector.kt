/*
 * Maps each emitted back request to exactly one action read from caller-owned Compose state, so
 * one press that closes the usage view does not also leave the screen.
 */
package com.syvivio.presentation.features.routes

import androidx.compose.runtime.MutableState
import androidx.navigation.NavController

import kotlinx.coroutines.flow.FlowCollector

/** Back request: the usage view first, then unsaved changes, then leave. */
class ExitRequestCollector(
    private val showRouteUsageView: MutableState<Boolean>,
    private val viewModel: EditRoutesViewModel,
    private val hasUnsavedChanges: MutableState<Boolean>,
    private val showExitConfirmDialog: MutableState<Boolean>,
    private val navController: NavController
) : FlowCollector<Unit> {
    override suspend fun emit(value: Unit) {
        if (showRouteUsageView.value) {
            viewModel.clearRouteUsage()
            showRouteUsageView.value = false
        } else if (hasUnsavedChanges.value) {
            // Only raises the flag; leaving after confirmation is up to whatever shows the dialog.
            showExitConfirmDialog.value = true
        } else {
            navController.popBackStack()
        }
    }
}
