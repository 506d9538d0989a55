/*
 * Shows the formations of one team, taken from the `teamId` and `teamUnit` navigation arguments,
 * as a list with search, pull-to-refresh, multi-selection, a sort sheet, a multi-selection action
 * sheet and a copy-to-teams dialog. Remembered state holders are shared between the launched
 * effects, the click callbacks and those overlays. Each overlay opens only while its boolean
 * holder is true. The effects reload team data when the arguments change, rebuild the top bar when
 * the route or selection count changes, and collect menu and FAB clicks once for the life of the
 * composition.
 */
package com.syvivio.presentation.features.formations

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.pulltorefresh.PullToRefreshBox
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.navigation.NavController
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.savedstate.read
import com.syvivio.domain.Formation
import com.syvivio.domain.Team
import com.syvivio.domain.TeamUnit
import com.syvivio.presentation.AppViewModel
import com.syvivio.presentation.components.LocalTopBarActionsSetter
import com.syvivio.presentation.components.SelectTeamsDialog

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun FormationsScreenContent(
    navController: NavController,
    viewModel: FormationsViewModel,
    appViewModel: AppViewModel
) {
    // Get the navigation backstack entry
    val navBackStackEntry = navController.currentBackStackEntryAsState()
    val setTopBarActions = LocalTopBarActionsSetter.current

    // navigation data. used to filter formations
    val teamId = navBackStackEntry.value
        ?.arguments
        ?.read { getStringOrNull("teamId") }

    // The literal string "null" is dropped before `TeamUnit.valueOf`, so an argument of "null"
    // gives a null unit instead of a lookup. Any other name that matches no enum constant makes
    // `valueOf` throw.
    val teamUnit = navBackStackEntry.value
        ?.arguments
        ?.read { getStringOrNull("teamUnit") }
        ?.takeIf { it != "null" }
        ?.let { TeamUnit.valueOf(it) }

    // if we get a teamUnit, we call viewModel to load it
    val teamUnitState = remember { mutableStateOf(teamUnit) }
    // The effect restarts whenever `teamId` or `teamUnit` changes. `teamUnitState` keeps only the
    // first `teamUnit`, because `remember` has no key. The same holder is passed here and to
    // `collectFabClicks`, so both see one shared value.
    LaunchedEffect(teamId, teamUnit) {
       FetchTeamDataAction(teamUnitState, teamUnit, teamId, viewModel).execute()
    }
    // local state
    val createDialog = remember { mutableStateOf(false to (null as Formation?)) }
    val showSortOptions = remember { mutableStateOf(false) }
    val showMultipleSelectionOptions = remember { mutableStateOf(false) }
    val showCopyToDialog = remember { mutableStateOf(false) }
    // One selection list is shared by the click handlers, the top bar effect, the menu collector,
    // the multi-selection sheet and the copy dialog.
    val selectedItems = remember { mutableStateOf(emptyList<Formation>()) }
    val isSearchActive = remember { mutableStateOf(false) }
    val searchQuery = viewModel.searchQuery.collectAsState()

    val route = navBackStackEntry.value?.destination?.route
    // The key is the selection size, not its contents. Swapping one selected item for another
    // keeps the count the same and does not rebuild the top bar actions.
    LaunchedEffect(route, selectedItems.value.size) {
        TopBarActionsEffect(selectedItems, appViewModel, setTopBarActions, navBackStackEntry, viewModel, isSearchActive, showSortOptions, showMultipleSelectionOptions).execute()
    }

    // Reading `.value` during composition subscribes this screen to it. Each new created formation
    // then restarts the effect below.
    val createdFormation = viewModel.createdFormationState.value
    LaunchedEffect(createdFormation) {
        CreatedFormationEffect(viewModel, appViewModel).execute()
    }

    // launch effects
    LaunchedEffect(Unit) {
        // A `Unit` key runs this collector once and keeps it alive until the screen leaves
        // composition.
        MenuClickEffect(appViewModel, selectedItems, showMultipleSelectionOptions).execute()
    }

    LaunchedEffect(Unit) {
        collectFabClicks(appViewModel, viewModel, createDialog, teamUnitState)
    }

    // action callbacks
    val onClickAction = remember { { f: Formation -> onFormationClick(selectedItems, appViewModel, f)} }
    val onLongClickAction = remember { { f: Formation -> onFormationLongClick(appViewModel, selectedItems, f) } }
    val onFormationDelete = remember { { formation: Formation -> onFormationDelete(appViewModel, viewModel, formation) } }
    val onFormationEdit = remember { {formation: Formation -> onFormationUpdate(appViewModel, viewModel, formation) } }
    val onFormationDuplicate = remember { {formation: Formation -> onFormationDuplicate(appViewModel, viewModel, formation) } }
    val onFormationCopyTo = remember { { formation: Formation, teamIds: List<String> -> onFormationCopyTo(appViewModel, viewModel, formation, teamIds) } }

    // body content
    val teamState = viewModel.teamState.collectAsState()
    val hasLateralMenuState = appViewModel.hasLateralMenuState.collectAsState()
    // This refresh flag is local to the screen. It is handed to `refreshTeamData` together with
    // the same `teamId` and `teamUnit` used by the first fetch.
    val isRefreshingState = remember { mutableStateOf(false) }
    val sortedFormationsState = viewModel.sortedFormations.collectAsState()

    // formations list view
    Column(
        modifier = Modifier
            .fillMaxSize(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // when search active, show search textfield ON TOP
        AnimatedVisibility(visible = isSearchActive.value) {
            searchFieldContent(viewModel, searchQuery, isSearchActive)
        }

        // `weight(1f)` lets the refresh box fill whatever height the search field leaves free.
        PullToRefreshBox(
            isRefreshing = isRefreshingState.value,
            onRefresh = { refreshTeamData(teamId, teamUnit, viewModel, isRefreshingState) },
            modifier = Modifier.weight(1f).fillMaxWidth()
        ) {
            formationsContent(teamState, sortedFormationsState, appViewModel, selectedItems, hasLateralMenuState, onClickAction, onLongClickAction, onFormationDelete, onFormationEdit, onFormationDuplicate, onFormationCopyTo, teamId, teamUnit, viewModel, searchQuery)
        }

    } // end of column

    // formation create/edit dialog
    if(createDialog.value.first)
        // If the flag is true but no formation is set, nothing is drawn.
        createDialog.value.second?.let { formation ->
            EditFormationDialog(
                formation = formation,
                onDismiss = { createDialog.value = false to null },
                onEditComplete = { formation -> onFormationCreate(viewModel, appViewModel, createDialog, formation) }
            )
        }

    // show sort sheet
    if(showSortOptions.value) {
        ModalBottomSheet(
            onDismissRequest = { showSortOptions.value = false },
            containerColor = MaterialTheme.colorScheme.surface,
            contentColor = MaterialTheme.colorScheme.onSurface
        ) {
            // The sheet's `ColumnScope` is passed on as `this`, so the sort sheet content can use
            // column-scoped modifiers.
            SortOptionsSheet(viewModel, appViewModel, showSortOptions, this)
        }
    } // end of sort sheet sheet

    // show actions for many items selected
    if(showMultipleSelectionOptions.value)
        ModalBottomSheet(
            onDismissRequest = { showMultipleSelectionOptions.value = false },
            containerColor = MaterialTheme.colorScheme.surface,
            contentColor = MaterialTheme.colorScheme.onSurface,
        ) {
            // The sheet receives `showCopyToDialog`, so it can hand off to the copy dialog below.
            ModalBottomSheetContent(viewModel, selectedItems, showMultipleSelectionOptions, showCopyToDialog)
        }

    if(showCopyToDialog.value) {
        val onTeamToggle = { team: Team -> isSameFootballType(teamState, selectedItems, team)} // delegate when the user press a team in the dialog
        // Dismissing the copy dialog reopens the multi-selection sheet, which takes the user back
        // one step instead of closing everything.
        val onDismiss = { showCopyToDialog.value = false; showMultipleSelectionOptions.value = true }
        val onConfirm = { teamIds: List<String> -> onCopyTeamsConfirmed(showCopyToDialog, selectedItems, viewModel, teamIds) }

        // `excludeTeam` negates the football-type check, so only teams of the same type as the
        // selection can be chosen.
        SelectTeamsDialog(
            excludeTeam = { team -> !onTeamToggle(team) },
            onDismiss = onDismiss,
            onConfirmation = onConfirm
        )
    }
}
