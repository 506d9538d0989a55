/*
 * Edits one stored route by wrapping it in a one-player play, shown in the playground in route
 * mode, and saves it through EditRoutesViewModel. The team and route ids come from the back stack
 * arguments, and getData fills the view model's team, route, edit and usage flows, which this
 * screen collects. performSave compares the player's route with the stored one and either leaves,
 * saves a rename, or asks for the route's usage. That usage answer then drives RouteUsageDialog or
 * the RouteUsageView grid, where the user chooses which plays take the update before save is
 * called. Title, navigation icon and top bar actions are pushed into AppViewModel and the top bar
 * setter by effects, and the app's menu click flow is handled here so that leaving can be
 * intercepted.
 */
package com.syvivio.presentation.features.routes

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Done
import androidx.compose.material3.BasicAlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.times
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavController
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.savedstate.read
import com.syvivio.getFullScreenSizeInfo
import com.syvivio.getScreenSizeInfo
import com.syvivio.isDesktopLayout
import com.syvivio.isTabletLayout
import com.syvivio.randomUUID
import com.syvivio.domain.DefaultFormations
import com.syvivio.domain.Formation
import com.syvivio.domain.FormationPlayer
import com.syvivio.domain.Play
import com.syvivio.domain.Route
import com.syvivio.domain.Team
import com.syvivio.domain.base.Answer
import com.syvivio.presentation.AppViewModel
import com.syvivio.presentation.NavigationIcon
import com.syvivio.presentation.components.LocalTopBarActionsSetter
import com.syvivio.presentation.extensions.contrastColor
import com.syvivio.presentation.features.components.playground.EditStringDialog
import com.syvivio.presentation.features.components.playground.PlaygroundComponent
import com.syvivio.presentation.features.components.playground.PlaygroundMode
import com.syvivio.presentation.features.components.playground.RouteEditorControls
import com.syvivio.presentation.features.components.playground.RouteEditorTopBarActions
import com.syvivio.usecases.routes.RouteUsageData
import kotlin.math.roundToInt
import org.koin.compose.koinInject
import org.koin.compose.viewmodel.koinViewModel

/**
 * Draws one of two bodies: the usage review when its flag is set and team, route, edit and usage
 * are all loaded, or the editor when team and route are loaded. Until then neither is drawn. The
 * usage block at the end runs outside both.
 */
@Composable
fun EditRoutesScreen(
    navController: NavController,
    viewModel: EditRoutesViewModel = koinViewModel(),
    appViewModel: AppViewModel = koinInject(),
) {
    // Observed as state, so the arguments and the destination route are read again whenever
    // navigation changes the current entry.
    val navBackStackEntry: NavBackStackEntry? by navController.currentBackStackEntryAsState()
    val setTopBarActions = LocalTopBarActionsSetter.current
    // Remembered, so one instance lives for the screen. The same object goes to the playground and
    // backs the top bar's undo and redo actions.
    val routeControls = remember { RouteEditorControls() }

    // Either id is null when the entry or its arguments are missing, and the loading effect below
    // then does nothing.
    val routeId = navBackStackEntry?.arguments?.read { getStringOrNull("editRouteRouteId") }
    val teamId = navBackStackEntry?.arguments?.read { getStringOrNull("teamId") }
    // When true, the whole screen switches to the review grid, and the end-of-screen usage block
    // stops showing the dialog.
    val showRouteUsageView = remember { mutableStateOf(false) }
    // Filled by trackUnsavedChanges and read only by the menu click handler to decide whether to
    // ask before leaving.
    val hasUnsavedChanges = remember { mutableStateOf(false) }
    val showExitConfirmDialog = remember { mutableStateOf(false) }

    val routeState = viewModel.routeState.collectAsState()
    val routeUsageState = viewModel.routeUsageState.collectAsState()
    val editedRouteState = viewModel.editedRouteState.collectAsState()
    val teamState = viewModel.teamState.collectAsState()
    val selectedItemsState = viewModel.selectedPlaysState.collectAsState()
    val hasLateralMenuState = appViewModel.hasLateralMenuState.collectAsState()

    // Only Answer.Success yields data. A loading or failed answer leaves the value null, which
    // keeps the editor and the review hidden.
    val team = (teamState.value as? Answer.Success)?.data
    val route = (routeState.value as? Answer.Success)?.data
    val editedRoute = editedRouteState.value
    val routeUsage = (routeUsageState.value as? Answer.Success)?.data
    val selectedItems = selectedItemsState.value

    // Keyed on Unit, so the flow is collected once for the life of the screen. The remembered
    // state objects are read at click time, so the handler sees current values. Order matters: an
    // open review is closed first, then unsaved edits ask for confirmation, and only otherwise is
    // the entry popped. Clearing the usage keeps the end block from reopening the dialog once the
    // review flag turns false.
    LaunchedEffect(Unit) {
        appViewModel.menuClickedFlow.collect {
            if (showRouteUsageView.value) {
                viewModel.clearRouteUsage()
                showRouteUsageView.value = false
            } else if (hasUnsavedChanges.value) {
                showExitConfirmDialog.value = true
            } else {
                navController.popBackStack()
            }
        }
    }

    // Keyed on routeId only. teamId is read from the same entry, and loading starts only when both
    // ids are present.
    LaunchedEffect(routeId) {
        if (teamId != null && routeId != null) {
            viewModel.getData(teamId, routeId)
        }
    }

    // Remembered once, so it reads selectedItemsState.value at click time rather than the
    // selectedItems captured at first composition. A play already in the selection is removed, and
    // any other play is added.
    val clickAction = remember {
        { play: Play ->
            if (selectedItemsState.value.contains(play)) {
                viewModel.removeSelectedPlays(listOf(play))
            } else {
                viewModel.addSelectedPlays(listOf(play))
            }
        }
    }

    // If the review flag is set but any of the five values is still null, this falls through to
    // the editor branch when team and route are loaded.
    if (team != null && showRouteUsageView.value && route != null && editedRoute != null && routeUsage != null) {
        RouteUsageView(
            team,
            route,
            editedRoute,
            routeUsage.plays,
            selectedItems,
            hasLateralMenuState.value,
            clickAction,
        )
        // The review has its own top bar: its action saves with the current selection and
        // returns to the editor.
        LaunchedEffect(route.name) {
            // Keyed on route.name, so the title, close icon and actions are set on entering the
            // review and again if the stored name changes. Title renaming is switched off here.
            appViewModel.updateScreenName("Plays using \"${route.name}\"")
            appViewModel.setNavigationIcon(NavigationIcon.CLOSE)
            appViewModel.setScreenTitleRename(null)
            setTopBarActions {
                // clearRouteUsage matters before the flag is reset. With usage still non-null, the
                // end block would show RouteUsageDialog as soon as showRouteUsageView turns false.
                IconButton(
                    onClick = {
                        viewModel.save()
                        viewModel.clearRouteUsage()
                        showRouteUsageView.value = false
                    },
                ) { Icon(Icons.Default.Done, contentDescription = "Save") }
            }
        }
    } else if (team != null && route != null) {

        // The route is edited as a play with a single anonymous player running it
        val playState = remember {
            // This is remembered without a key, so it is built once from the first loaded route
            // and team, and back from the usage review from the edit the view model holds. The
            // single player carries the route, and the edits made in the playground live on that
            // player.
            mutableStateOf(
                Play(
                    route.id,
                    route.teamId,
                    route.teamUnit,
                    route.name,
                    null,
                    null,
                    emptyList(),
                    Formation(
                        randomUUID(),
                        route.teamId,
                        route.teamUnit,
                        "",
                        false,
                        0f,
                        listOf(
                            FormationPlayer(
                                id = randomUUID(),
                                tag = null,
                                color = DefaultFormations.anonymousPlayerColor(route.teamUnit),
                                x = 5.0f,
                                y = 0f,
                                route = editedRoute ?: route,
                            ),
                        ),
                    ),
                    null,
                    emptyList(),
                    emptyList(),
                    emptyList(),
                    team.footballType.snapYard,
                ),
            )
        }
        // A save from the usage review moves the edit on to the version that was saved; the
        // plays it saved are no longer selected.
        val editorSave = viewModel.editorSaveState.collectAsState().value
        // Acts only on a Success answer with at least one saved route. Only the version is copied
        // onto the player's route, so every other edited field stays as it is. For example, a
        // saved version of 4 sets version 4 while the drawn route is unchanged. An empty list or a
        // non-success answer changes nothing.
        LaunchedEffect(editorSave) {
            (editorSave as? Answer.Success)?.data?.firstOrNull()?.let { saved ->
                playState.value = playState.value.copy(formation = playState.value.formation.copy(
                    players = playState.value.formation.players.map { it.copy(route = it.route?.copy(version = saved.version)) }))
                viewModel.clearSelectedPlays()
            }
        }
        // Keyed on route.id, so a reload of the same route after a save keeps the typed name.
        // Returning from the review re-enters this branch and recomputes it, and then the view
        // model's edited name wins over the stored one.
        val editedName = remember(route.id) { mutableStateOf(editedRoute?.name ?: route.name) }
        val showRenameDialog = remember { mutableStateOf(false) }
        val sizeInfo = getFullScreenSizeInfo()
        // Compact means neither tablet nor desktop. Only the top bar actions use it, and it is one
        // of the keys of the top bar effect.
        val isCompactLayout = !sizeInfo.isTabletLayout() && !sizeInfo.isDesktopLayout()

        // The player's route and the edited name are compared against the stored route, again
        // whenever it reloads (after a save). If the play has no player, nothing counts as changed.
        LaunchedEffect(route) { trackUnsavedChanges(playState, editedName, hasUnsavedChanges, route) }

        // There are three outcomes. If nothing changed, it just leaves. A rename alone saves with
        // no plays selected and leaves. Any other edit asks for the route's usage, and the block
        // at the end of this screen acts on the answer. The route is marked as a library route
        // before the comparison, so routeHasChanges sees the route as it would be saved.
        val performSave: () -> Unit = {
            playState.value.formation.players.firstOrNull()
                ?.route
                ?.copy(
                    name = editedName.value,
                    isUserRoute = true,
                )
                ?.let { editedRouteFromPlay ->
                    if (!viewModel.routeHasChanges(editedRouteFromPlay)) {
                        navController.popBackStack()
                    } else if (viewModel.isRouteRenameOnly(editedRouteFromPlay)) {
                        viewModel.clearSelectedPlays()
                        viewModel.save()
                        navController.popBackStack()
                    } else {
                        viewModel.checkRouteUsage(editedRouteFromPlay)
                    }
                }
        }

        // Re-runs when the destination, the review flag, the stored name, the edited name or the
        // layout changes. canUndo and canRedo are read inside the actions lambda when it composes,
        // not when this effect runs.
        LaunchedEffect(
            navBackStackEntry?.destination?.route,
            showRouteUsageView.value,
            route.name,
            editedName.value,
            isCompactLayout,
        ) {
            // Compares against the exact pattern string of this destination. Any other current
            // destination returns early, so the top bar is only set while this screen is on top.
            val currentRoute = navBackStackEntry?.destination?.route.orEmpty()
            val atEditRoute = currentRoute ==
                    "teams/{teamId}/routes/{editRouteRouteId}?itemName={itemName}"
            if (!atEditRoute) return@LaunchedEffect

            // Users without coach permissions get the stored name, a plain back icon, no title
            // rename and an empty action bar.
            if (!appViewModel.hasCoachPermissions()) {
                appViewModel.updateScreenName(route.name)
                appViewModel.setNavigationIcon(NavigationIcon.BACK)
                appViewModel.setScreenTitleRename(null)
                setTopBarActions { }
            } else if (!showRouteUsageView.value) {
                appViewModel.updateScreenName(editedName.value)
                appViewModel.setScreenTitleRename {
                    showRenameDialog.value = true
                }
                appViewModel.setNavigationIcon(NavigationIcon.BACK_INTERCEPT)
                setTopBarActions {
                    RouteEditorTopBarActions(
                        canUndo = routeControls.isUndoAvailable(),
                        canRedo = routeControls.isRedoAvailable(),
                        onUndo = { routeControls.onUndo() },
                        onRedo = { routeControls.onRedo() },
                        onSave = performSave,
                        isCompactLayout = isCompactLayout,
                    )
                }
            }
        }

        // Remembered so the playground gets the same empty list instance on every recomposition.
        val fakeRouteListForPlayground = remember { emptyList<Route>() }

        // Supplies the available maxWidth that the playground uses to size itself.
        BoxWithConstraints(
            modifier = Modifier.fillMaxSize(),
        ) {
            // onSaveClick is the same performSave as the top bar action, so a save from either
            // place leads to the same three outcomes.
            PlaygroundComponent(
                playState = playState,
                team = team,
                routes = fakeRouteListForPlayground,
                mode = PlaygroundMode.ROUTE,
                onSaveClick = performSave,
                routeControls = routeControls,
                maxWidth = maxWidth,
                isTablet = sizeInfo.isTabletLayout(),
                isDesktop = sizeInfo.isDesktopLayout(),
            )
        }

        // A blank name is ignored, but the dialog closes either way. The new name only changes
        // local state until a save.
        if (showRenameDialog.value) {
            EditStringDialog(
                title = "Rename route",
                fieldName = "Name",
                string = editedName.value,
                onDismiss = { showRenameDialog.value = false },
                onEditComplete = { newName ->
                    showRenameDialog.value = false
                    if (newName.isNotBlank()) {
                        editedName.value = newName
                    }
                },
            )
        }
        // Save here runs performSave, so instead of leaving at once it may open the usage dialog
        // first.
        if (showExitConfirmDialog.value) {
            UnsavedRouteChangesDialog(
                onDismiss = { showExitConfirmDialog.value = false },
                onDiscard = {
                    showExitConfirmDialog.value = false
                    navController.popBackStack()
                },
                onSave = {
                    showExitConfirmDialog.value = false
                    performSave()
                },
            )
        }
    }
    // Reached only with the review hidden and a usage answer present. When plays use the route,
    // the user chooses. When none do, the route is saved with no plays selected and the screen
    // leaves.
    if (!showRouteUsageView.value && routeUsage != null) {
        if (routeUsage.plays.isNotEmpty()) {
            RouteUsageDialog(
                routeUsage = routeUsage,
                onDismiss = { viewModel.clearRouteUsage() },
                onReviewUsage = { showRouteUsageView.value = true },
                onSave = { updateExistingPlays ->
                    if (updateExistingPlays) {
                        // Apply-to-all selects every play that uses the route, and keep-existing
                        // clears the selection. Either way the selection is set before save is
                        // called.
                        viewModel.addSelectedPlays(routeUsage.plays)
                    } else {
                        viewModel.clearSelectedPlays()
                    }
                    viewModel.save()
                    navController.popBackStack()
                },
            )
        } else {
            // Keyed on routeUsage, so the save and pop run once for each empty usage answer.
            LaunchedEffect(routeUsage) {
                viewModel.clearSelectedPlays()
                viewModel.save()
                navController.popBackStack()
            }
        }
    }
}

/**
 * Maps four choices to callbacks: Review usage calls onReviewUsage, apply-all calls onSave(true),
 * keep calls onSave(false), and Cancel calls onDismiss. The count is pluralised, so 1 reads "1
 * play" and 3 reads "3 plays". This screen never opens it with 0 plays, because an empty usage
 * saves directly.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun RouteUsageDialog(
    routeUsage: RouteUsageData,
    onDismiss: () -> Unit,
    onReviewUsage: () -> Unit,
    onSave: (Boolean) -> Unit,
) {
    val usesCount = routeUsage.plays.size
    // Dismissing outside the dialog calls onDismiss, which is the same as Cancel and clears the
    // usage answer.
    BasicAlertDialog(onDismissRequest = onDismiss) {
        Surface(
            modifier = Modifier
                .fillMaxWidth()
                .padding(24.dp),
            shape = RoundedCornerShape(16.dp),
        ) {
            // Keeps the content between 280 and 400 dp wide, whatever the dialog's full width.
            Column(
                modifier = Modifier
                    .padding(20.dp)
                    .widthIn(280.dp, 400.dp),
                verticalArrangement = Arrangement.spacedBy(16.dp),
                horizontalAlignment = Alignment.Start,
            ) {
                Text("Apply route update", style = MaterialTheme.typography.headlineSmall)
                Text(
                    text = "You're updating this route definition. It's currently used in $usesCount ${if (usesCount == 1) "play" else "plays"}. How would you like to apply this change?",
                    style = MaterialTheme.typography.bodyLarge,
                )
                Column(
                    verticalArrangement = Arrangement.spacedBy(2.dp),
                    horizontalAlignment = Alignment.Start,
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(top = 24.dp),
                ) {
                    Button(
                        onClick = onReviewUsage,
                        modifier = Modifier.fillMaxWidth(),
                        colors = ButtonDefaults.buttonColors(
                            containerColor = MaterialTheme.colorScheme.secondary,
                            contentColor = MaterialTheme.colorScheme.secondary.contrastColor(),
                        ),
                    ) { Text("Review usage") }
                    OutlinedButton(
                        onClick = {
                            onSave(true)
                        },
                        modifier = Modifier.fillMaxWidth(),
                    ) { Text("Apply update across all plays") }
                    OutlinedButton(
                        onClick = { onSave(false) },
                        modifier = Modifier.fillMaxWidth(),
                    ) { Text("Keep existing plays with current route") }
                    androidx.compose.material3.TextButton(
                        onClick = onDismiss,
                        modifier = Modifier.fillMaxWidth(),
                    ) { Text("Cancel") }
                }
            }
        }
    }
}

/**
 * Offers Save, Discard and Cancel. Dismissing outside the dialog acts as Cancel and leaves the
 * user in the editor with the edits kept.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun UnsavedRouteChangesDialog(
    onDismiss: () -> Unit,
    onDiscard: () -> Unit,
    onSave: () -> Unit,
) {
    BasicAlertDialog(onDismissRequest = onDismiss) {
        Surface(
            modifier = Modifier
                .fillMaxWidth()
                .padding(24.dp),
            shape = RoundedCornerShape(16.dp),
        ) {
            Column(
                modifier = Modifier
                    .padding(20.dp)
                    .widthIn(280.dp, 400.dp),
                verticalArrangement = Arrangement.spacedBy(16.dp),
                horizontalAlignment = Alignment.Start,
            ) {
                Text("Unsaved changes", style = MaterialTheme.typography.headlineSmall)
                Text(
                    text = "You have unsaved changes to this route. Do you want to save them before leaving?",
                    style = MaterialTheme.typography.bodyLarge,
                )
                Column(
                    verticalArrangement = Arrangement.spacedBy(2.dp),
                    horizontalAlignment = Alignment.Start,
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(top = 24.dp),
                ) {
                    androidx.compose.material3.Button(
                        onClick = onSave,
                        modifier = Modifier.fillMaxWidth(),
                        colors = androidx.compose.material3.ButtonDefaults.buttonColors(
                            containerColor = MaterialTheme.colorScheme.secondary,
                            contentColor = MaterialTheme.colorScheme.secondary.contrastColor(),
                        ),
                    ) { Text("Save") }
                    OutlinedButton(
                        onClick = onDiscard,
                        modifier = Modifier.fillMaxWidth(),
                    ) { Text("Discard") }
                    androidx.compose.material3.TextButton(
                        onClick = onDismiss,
                        modifier = Modifier.fillMaxWidth(),
                    ) { Text("Cancel") }
                }
            }
        }
    }
}

/**
 * Lays the using plays out in a fixed grid. Columns are the screen width divided by 12 times the
 * field width in yards, rounded, with at least 1. For example, with a field width of 50, 12 × 50 =
 * 600, so 1300 dp gives 2 columns. The item width w takes half a column minus the arrow width,
 * scales it by 31 over the field width, and adds two arrow widths. For 1300 dp and 2 columns:
 * 1300/4 = 325, minus 30 is 295, times 31/50 is about 182.9, plus 60 gives about 242.9 dp.
 */
@Composable
fun RouteUsageView(
    team: Team,
    currentRoute: Route,
    updatedRoute: Route,
    plays: List<Play>,
    selectedItems: List<Play>,
    hasLateralMenu: Boolean,
    onClickAction: ((Play) -> Unit),
) {
    val screenSizeInfo = getScreenSizeInfo(hasLateralMenu)
    val nColumns =
        (screenSizeInfo.wDP.value.toInt() / (12 * team.footballType.fieldWidthYards).roundToInt())
            .coerceAtLeast(1)
    val nYards = 31
    val arrowWidth = 30.dp
    val w = (screenSizeInfo.wDP / (2 * nColumns) - arrowWidth) * nYards / team.footballType.fieldWidthYards + 2 * arrowWidth

    LazyVerticalGrid(columns = GridCells.Fixed(nColumns)) {
        // Every item gets the same width, the shared selection, both the stored and the updated
        // route, and the screen's toggle action, so a tap adds the play to or removes it from the
        // selection.
        items(plays) { play ->
            RouteUsageItem(
                play,
                w,
                selectedItems,
                onClickAction,
                team,
                currentRoute,
                arrowWidth,
                updatedRoute,
            )
        }
    }
}
