package com.syvivio.presentation.features.formations

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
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
import com.syvivio.domain.Formation
import com.syvivio.domain.Team
import com.syvivio.domain.TeamUnit
import com.syvivio.presentation.AppViewModel
import com.syvivio.presentation.components.LocalTopBarActionsSetter
import com.syvivio.presentation.components.SelectTeamsDialog

@Composable
fun FormationsScreen(
    navController: NavController,
    viewModel: FormationsViewModel,
    appViewModel: AppViewModel
) {
    // Get the navigation backstack entry
    val navBackStackEntry = navController.currentBackStackEntryAsState()
    val setTopBarActions = LocalTopBarActionsSetter.current

    // navigation data. used to filter formations
    val teamId = currentBackStackEntry(navBackStackEntry)
        ?.arguments
        ?.getString("teamId")

    // The argument arrives as a string, and an absent unit is passed as the literal text "null",
    // so that text is filtered out before TeamUnit.valueOf, which throws on any name that is not a
    // TeamUnit constant.
    val teamUnit = currentBackStackEntry(navBackStackEntry)
        ?.arguments
        ?.getString("teamUnit")
        ?.takeIf { it != "null" }
        ?.let { TeamUnit.valueOf(it) }

    // if we get a teamUnit, we call viewModel to load it
    val teamUnitState = remember { mutableStateOf(teamUnit) }
    // Keyed on both navigation arguments, so the unit is loaded again whenever either one changes;
    // teamUnitState starts from the raw argument and is remembered, so it keeps its value across
    // recompositions.
    LaunchedEffect(teamId, teamUnit) {
       loadTeamUnit(teamUnitState, teamUnit, teamId, viewModel)
    }
    // local state
    val createDialog = remember { mutableStateOf(false to (null as Formation?)) }
    val showSortOptions = remember { mutableStateOf(false) }
    val showMultipleSelectionOptions = remember { mutableStateOf(false) }
    val showCopyToDialog = remember { mutableStateOf(false) }
    val selectedItems = remember { mutableStateOf(emptyList<Formation>()) }
    val isSearchActive = remember { mutableStateOf(false) }
    val searchQuery = viewModel.searchQuery.collectAsState()

    val route = currentBackStackEntry(navBackStackEntry)?.destination?.route
    // Keyed on the route and the selection count, so the top bar actions are set again when the
    // destination changes or when items are selected or deselected.
    LaunchedEffect(route, selectedItems.value.size) {
        screenRouteEffect(selectedItems, appViewModel, setTopBarActions, navBackStackEntry, viewModel, isSearchActive, showSortOptions, showMultipleSelectionOptions)
    }

    val createdFormation = viewModel.createdFormationState.value
    // Runs again each time the view model publishes a different created formation.
    LaunchedEffect(createdFormation) {
        formationCreatedEffect(viewModel, appViewModel)
    }

    // launch effects
    LaunchedEffect(Unit) {
        selectionEffect(appViewModel, selectedItems, showMultipleSelectionOptions)
    }

    LaunchedEffect(Unit) {
        createRequestEffect(appViewModel, viewModel, createDialog, teamUnitState)
    }

    // action callbacks
    val onClickAction = remember { { f: Formation -> onFormationClicked(selectedItems, appViewModel, f)} }
    val onLongClickAction = remember { { f: Formation -> onFormationLongClicked(appViewModel, selectedItems, f) } }
    val onFormationDelete = remember { { formation: Formation -> onFormationDeleteRequested(appViewModel, viewModel, formation) } }
    val onFormationEdit = remember { {formation: Formation -> onFormationEditRequested(appViewModel, viewModel, formation) } }
    val onFormationDuplicate = remember { {formation: Formation -> onFormationDuplicated(appViewModel, viewModel, formation) } }
    val onFormationCopyTo = remember { { formation: Formation, teams: List<Team> -> onFormationCopyToRequested(appViewModel, viewModel, formation, teams) } }

    // body content
    val teamState = viewModel.teamState.collectAsState()
    val hasLateralMenuState = appViewModel.hasLateralMenuState.collectAsState()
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
            searchBarContent(viewModel, searchQuery, isSearchActive, this)
        }

        PullToRefreshBox(
            isRefreshing = isRefreshing(isRefreshingState),
            onRefresh = { refreshFormations(teamId, teamUnit, viewModel, isRefreshingState) },
            modifier = Modifier.weight(1f).fillMaxWidth()
        ) {
            formationsContent(teamState, sortedFormationsState, appViewModel, selectedItems, hasLateralMenuState, onClickAction, onLongClickAction, onFormationDelete, onFormationEdit, onFormationDuplicate, onFormationCopyTo, teamId, teamUnit, viewModel, searchQuery, this)
        }

    } // end of column

    // formation create/edit dialog
    if(createDialog.value.first)
        createDialog.value.second?.let { formation ->
            EditFormationDialog(
                formation = formation,
                onDismiss = { createDialog.value = false to null },
                onSave = { formation -> onEditDialogSave(viewModel, appViewModel, createDialog, formation) }
            )
        }

    // show sort sheet
    if(showSortOptions.value) {
        ModalBottomSheet(
            onDismissRequest = { showSortOptions.value = false },
            containerColor = MaterialTheme.colorScheme.surface,
            contentColor = MaterialTheme.colorScheme.onSurface
        ) {
            sortSheetContent(viewModel, appViewModel, showSortOptions, this)
        }
    } // end of sort sheet sheet

    // show actions for many items selected
    if(showMultipleSelectionOptions.value)
        // Visible while multi-select is open; dismissing only hides the sheet and leaves
        // selectedItems as it is.
        ModalBottomSheet(
            onDismissRequest = { showMultipleSelectionOptions.value = false },
            containerColor = MaterialTheme.colorScheme.surface,
            contentColor = MaterialTheme.colorScheme.onSurface,
        ) {
            multiSelectSheetContent(viewModel, selectedItems, showMultipleSelectionOptions, showCopyToDialog, this)
        }

    if(showCopyToDialog.value) {
        val onTeamToggle = { team: Team -> teamFilter(teamState, selectedItems, team)} // delegate when the user press a team in the dialog
        // Cancelling the copy dialog reopens the multi-select sheet, so the user comes back to the
        // selection actions instead of the bare list.
        val onDismiss = { showCopyToDialog.value = false; showMultipleSelectionOptions.value = true }
        val onConfirm = { teams: List<Team> -> onCopyTeamsConfirmed(showCopyToDialog, selectedItems, viewModel, teams) }

        SelectTeamsDialog(
            onTeamSelected = onTeamToggle,
            onDismiss = onDismiss,
            onConfirm = onConfirm
        )
    }
}
