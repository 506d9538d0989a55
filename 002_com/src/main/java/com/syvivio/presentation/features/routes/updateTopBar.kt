/*
 * Sets the app bar for the route editor: screen title, navigation icon, title-rename handler and
 * action buttons. Nothing changes unless the current back-stack destination is the route-edit
 * template. Users without coach permissions get the saved name, a plain back icon and only a
 * history button. Coaches editing get a renamable title, undo, redo and save. While the
 * route-usage list is open, the bar shows the "Plays using" title, a close icon and a Done button.
 */
package com.syvivio.presentation.features.routes

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Done
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry

import com.syvivio.domain.Route
import com.syvivio.presentation.AppViewModel
import com.syvivio.presentation.NavigationIcon
import com.syvivio.presentation.components.history.HistoryActionButton
import com.syvivio.presentation.features.components.playground.RouteEditorControls
import com.syvivio.presentation.features.components.playground.RouteEditorTopBarActions

suspend fun updateTopBar(
    appViewModel: AppViewModel,
    currentRoute: Route,
    setTopBarActions: (@Composable () -> Unit) -> Unit,
    showRouteUsageView: MutableState<Boolean>,
    editedName: MutableState<String>,
    navBackStackEntry: State<NavBackStackEntry?>,
    openHistory: () -> Unit,
    showRenameDialog: MutableState<Boolean>,
    routeControls: RouteEditorControls,
    performSave: () -> Unit,
    isCompactLayout: Boolean,
    viewModel: EditRoutesViewModel,
) {
    val currentEntry = navBackStackEntry.value
    // The destination's route template must match this string exactly. With no entry yet, the call
    // also returns without changes.
    if (currentEntry?.destination?.route != "teams/{teamId}/routes/{editRouteRouteId}?itemName={itemName}") return

    if (!appViewModel.hasCoachPermissions()) {
        // Uses the stored name, not editedName, because this user cannot rename the route.
        appViewModel.updateScreenName(currentRoute.name)
        appViewModel.setNavigationIcon(NavigationIcon.BACK)
        appViewModel.setScreenTitleRename(null)
        setTopBarActions {
            HistoryActionButton(
                onClick = openHistory,
            )
        }
        return
    }

    if (!showRouteUsageView.value) {
        // Shows editedName so that a rename appears before it is saved.
        appViewModel.updateScreenName(editedName.value)
        appViewModel.setScreenTitleRename { showRenameDialog.value = true }
        appViewModel.setNavigationIcon(NavigationIcon.BACK_INTERCEPT)
        setTopBarActions {
            RouteEditorTopBarActions(
                canUndo = routeControls.isUndoAvailable(),
                canRedo = routeControls.isRedoAvailable(),
                onUndo = remember(routeControls) { { routeControls.onUndo() } },
                onRedo = remember(routeControls) { { routeControls.onRedo() } },
                onSave = performSave,
                isCompactLayout = isCompactLayout,
                onHistoryClick = openHistory,
            )
        }
    } else {
        appViewModel.updateScreenName("Plays using \"${currentRoute.name}\"")
        appViewModel.setNavigationIcon(NavigationIcon.CLOSE)
        appViewModel.setScreenTitleRename(null)
        setTopBarActions {
            IconButton(
                onClick =
                remember(viewModel) {
                    {
                        // Done saves first, then clears the usage data. Setting the flag false
                        // selects the editor branch the next time this function runs.
                        viewModel.save()
                        viewModel.clearRouteUsage()
                        showRouteUsageView.value = false
                    }
                },
            ) { Icon(Icons.Default.Done, contentDescription = "Save") }
        }
    }
}
