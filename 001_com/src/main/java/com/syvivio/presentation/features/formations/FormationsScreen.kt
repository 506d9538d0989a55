/*
 * Shows a team's formations list, with search, sorting, multiple selection, copying to other teams
 * and creating a formation. The team id and unit come from the arguments of the current back stack
 * entry and drive the fetch in FormationsViewModel. AppViewModel sets the top bar title and icon,
 * sends menu and FAB clicks, and handles navigation. Local MutableState flags such as
 * selectedFormations and the sheet and dialog toggles are shared between the top bar actions, the
 * helper handlers and the dialogs, and they decide which overlay is drawn. A created formation is
 * cleared from the view model before the screen navigates to its detail.
 */
package com.syvivio.presentation.features.formations

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.pulltorefresh.PullToRefreshBox
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavController
import androidx.navigation.compose.currentBackStackEntryAsState
import com.syvivio.domain.Formation
import com.syvivio.domain.Team
import com.syvivio.domain.TeamUnit
import com.syvivio.domain.base.Answer
import com.syvivio.presentation.AppViewModel
import com.syvivio.presentation.NavigationIcon
import com.syvivio.presentation.components.LocalTopBarActionsSetter
import com.syvivio.presentation.components.SelectTeamsDialog
import org.koin.compose.viewmodel.koinViewModel
import org.koin.compose.koinInject

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun FormationsScreen(
    navController: NavController,
    modifier: Modifier = Modifier.fillMaxSize(),
    viewModel: FormationsViewModel = koinViewModel(),
    appViewModel: AppViewModel = koinInject()
) {
    val navBackStackEntry = navController.currentBackStackEntryAsState()
    val topBarActions = LocalTopBarActionsSetter.current
    // Null when there is no back stack entry or no "teamId" argument.
    val teamId = backStackEntry(navBackStackEntry)?.arguments?.getString("teamId")
    // The literal string "null" counts as no unit. Any other name that is not a TeamUnit constant
    // makes valueOf throw IllegalArgumentException.
    val teamUnit = backStackEntry(navBackStackEntry)?.arguments?.getString("teamUnit")
        ?.takeIf { it != "null" }
        ?.let { TeamUnit.valueOf(it) }
    // remember keeps only the first value, so the effect below copies each later teamUnit into it.
    val currentTeamUnit = remember { mutableStateOf(teamUnit) }

    // Runs again whenever the id or unit changes, and fetches only when both are present.
    LaunchedEffect(teamId, teamUnit) {
        currentTeamUnit.value = teamUnit
        if (teamId != null && teamUnit != null) {
            viewModel.fetchTeamData(teamId, teamUnit)
        }
    }

    // Estado para gestionar el diálogo de creación
    val createDialog = remember { mutableStateOf<Pair<Boolean, Formation?>>(false to null) }
    val isSortOptionsVisible = remember { mutableStateOf(false) }
    val isMultipleSelectionOptionsVisible = remember { mutableStateOf(false) }
    val isCopyToDialogVisible = remember { mutableStateOf(false) }
    // An empty list means normal mode, and any item puts the top bar into selection mode.
    val selectedFormations = remember { mutableStateOf<List<Formation>>(emptyList()) }
    val isSearchBarVisible = remember { mutableStateOf(false) }
    val searchQuery = viewModel.searchQuery.collectAsState()


    val currentRoute = backStackEntry(navBackStackEntry)?.destination?.route
    // Keyed on the route and the selection size so the top bar is rebuilt on each change. Going
    // from 0 to 1 selected items, for example, swaps the search and sort buttons for a "1
    // selected" title and the close icon.
    LaunchedEffect(currentRoute, selectedFormations.value.size) {
        // Reads the route again at run time, and only the formations library route changes the top
        // bar.
        if(backStackEntry(navBackStackEntry)?.destination?.route == "teams/{teamId}/library?tab={tab}") {
            if (selectedFormations.value.isEmpty()) {
                appViewModel.updateScreenName("Formations")
                appViewModel.setNavigationIcon(NavigationIcon.MENU)
                topBarActions {
                    // Closing the search bar also resets the query to "", so the list is not left
                    // filtered behind a hidden bar.
                    IconButton(onClick = { isSearchBarVisible.value = !isSearchBarVisible.value
                        if (!isSearchBarVisible.value) viewModel.setSearchQuery("")
                    }) {
                        searchIcon()
                    }
                    IconButton(onClick = { isSortOptionsVisible.value = true }) {
                        sortIcon()
                    }
                }
            } else {
                appViewModel.updateScreenName("${selectedFormations.value.size} selected")
                appViewModel.setNavigationIcon(NavigationIcon.CLOSE)
                topBarActions {
                    IconButton(onClick = { isMultipleSelectionOptionsVisible.value = true }) {
                        multipleSelectionIcon()
                    }
                }
            }
        }
    }

    // Otro estado para la formación creada
    val createdFormationId = viewModel.createdFormationState

    // Observamos la formación creada
    val createdId = createdFormationId.value

    // Clearing the created formation sets createdId to null. The effect then runs again and finds
    // nothing, so one creation leads to one navigation.
    LaunchedEffect(createdId) {
        viewModel.createdFormationState.value?.let { formation ->
            viewModel.clearCreatedFormationId()
            appViewModel.navigateToFormationDetail(formation)
        }
    }

    // Escuchar eventos del menú de navegación
    LaunchedEffect(Unit) {
        // With a Unit key, the collection starts once and stays suspended while the screen is
        // composed.
        appViewModel.menuClickedFlow.collect {
            onMenuClicked(selectedFormations, isMultipleSelectionOptionsVisible, it)
        }
    }

    // Escuchar eventos del botón flotante
    LaunchedEffect(Unit) {
        appViewModel.fabClickedFlow.collect {
            // currentTeamUnit is passed as state, so the handler reads the unit at click time
            // rather than the first value.
            onFabClicked(viewModel, createDialog, currentTeamUnit, it)
        }
    }

    // Memorizar las funciones manejadoras
    val onFormationClicked = remember {
        { formation: Formation -> onFormationClicked(selectedFormations, appViewModel, formation) }
    }

    // remember has no keys, so each handler is built once and keeps the appViewModel and viewModel
    // it first captured.
    val onFormationLongClicked = remember {
        { formation: Formation -> onFormationLongClicked(appViewModel, selectedFormations, formation) }
    }

    val onFormationDelete = remember {
        { formation: Formation -> onFormationDelete(appViewModel, viewModel, formation) }
    }

    val onFormationEdit = remember {
        { formation: Formation -> onFormationEdit(appViewModel, viewModel, formation) }
    }

    val onFormationDuplicate = remember {
        { formation: Formation -> onFormationDuplicate(appViewModel, viewModel, formation) }
    }

    // Copying needs both the formation and the target teams, unlike the single-argument handlers
    // above.
    val onFormationCopyTo = remember {
        { formation: Formation, teams: List<Team> -> onFormationCopyTo(appViewModel, viewModel, formation, teams) }
    }

    val teamsState = viewModel.teamState.collectAsState()
    val showMenu = appViewModel.hasLateralMenuState.collectAsState()
    // Set by the pull-to-refresh handler and reset by the effect below.
    val isRefreshing = remember { mutableStateOf(false) }
    val formationsState = viewModel.sortedFormations.collectAsState()

    // Any state other than Loading, whether success or failure, hides the refresh indicator.
    LaunchedEffect(formationsState.value) {
        if (formationsState.value !is Answer.Loading) {
            setRefreshing(isRefreshing, false)
        }
    }
    Column(
        modifier = Modifier.fillMaxSize(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        AnimatedVisibility(
            visible = isSearchBarVisible.value) {
            // The column scope is passed on so the search bar content can lay itself out inside
            // this Column.
            searchBarContent(viewModel, searchQuery, isSearchBarVisible, this)
        }
        // weight(1f) gives the list all the height that the search bar leaves free.
        PullToRefreshBox(
            isRefreshing = isRefreshing.isRefreshing(),
            onRefresh = {
                onRefresh(
                    teamId,
                    teamUnit,
                    viewModel,
                    isRefreshing
                )
            },
            modifier = Modifier
                .weight(1f)
                .fillMaxWidth()
        ) {
            // The search query is passed in so the list content can follow the current filter.
            formationsContent(
                teamsState,
                formationsState,
                appViewModel,
                selectedFormations,
                showMenu,
                onFormationClicked,
                onFormationLongClicked,
                onFormationDelete,
                onFormationEdit,
                onFormationDuplicate,
                onFormationCopyTo,
                teamId,
                teamUnit,
                viewModel,
                searchQuery,
                this
            )
        }
    }
    //Created formation dialog

    if (createDialog.value.first) {
        // A pair of true and null shows nothing, so a dialog appears only when a formation is
        // attached.
        createDialog.value.second?.let { formation ->
            EditFormationDialog(
                formation = formation,
                onDismiss = { createDialog.value = Pair(false, null) },
                onSave = { onFormationSaved(viewModel, appViewModel, createDialog, it) }
            )
        }
    }

    //Sort Options
    if (isSortOptionsVisible.value) {
        ModalBottomSheet(
            onDismissRequest = {
                isSortOptionsVisible.value = false
            },
            containerColor = MaterialTheme.colorScheme.surface,
            contentColor = MaterialTheme.colorScheme.onSurface
        ) {
            // Sorting is handled by the view model, and this sheet gets the flag so it can close
            // itself.
            sortOptionsSheet(viewModel,appViewModel, isSortOptionsVisible, this)
        }
    }

    //Selected Formations Options
    if (isMultipleSelectionOptionsVisible.value) {
        ModalBottomSheet(
            onDismissRequest = {
                isMultipleSelectionOptionsVisible.value = false
            },
            containerColor = MaterialTheme.colorScheme.surface,
            contentColor = MaterialTheme.colorScheme.onSurface
        ) {
            // This sheet gets the copy dialog flag so it can open the team picker.
            multipleSelectionSheet(
                viewModel,
                selectedFormations,
                isMultipleSelectionOptionsVisible,
                isCopyToDialogVisible,
                this
            )
        }
    }

    // The team picker opens from the selection sheet, and dismissing it brings that sheet back.
    if(isCopyToDialogVisible.value) {
        SelectTeamsDialog(
            onSingleTeamSelected = { selectedTeam ->
                onCopyTeamPicked(teamsState, selectedFormations, selectedTeam)
            },
            onDismiss = {
                isCopyToDialogVisible.value = false
                isMultipleSelectionOptionsVisible.value = true
            },
            onTeamsSaved = { selectedTeams ->
                onCopyTeamsConfirmed(isCopyToDialogVisible, selectedFormations, viewModel, selectedTeams)
            }
        )
    }
}

/**
 * Sets the flag that drives the PullToRefreshBox indicator.
 */
private fun setRefreshing(
    isRefreshing: MutableState<Boolean>,
    newValue: Boolean
) {
    isRefreshing.value = newValue
}

/**
 * Reading value during composition subscribes the screen to back stack changes, so route and
 * argument changes cause a recomposition.
 */
private fun backStackEntry(navBackStackEntry: State<NavBackStackEntry?>): NavBackStackEntry? {
    return navBackStackEntry.value
}

/**
 * Reads the flag for the isRefreshing parameter of PullToRefreshBox.
 */
private fun MutableState<Boolean>.isRefreshing(): Boolean {
    return this.value
}
