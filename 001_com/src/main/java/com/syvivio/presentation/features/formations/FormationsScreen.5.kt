/*
 * Renders a page of team formations as a navigation destination, and offers a dialog that edits a
 * single formation. FormationsScreen builds a view model keyed by the page and collects its state
 * flows. It lays out an optional search field above a pull-to-refresh box that holds
 * FormationsList. Each list callback logs an event through appViewModel, forwards the change to
 * the view model and, for several of them, shows a snackbar. The multi-selection lives only in
 * local Compose state. EditFormationDialog edits a working copy and emits one finished formation,
 * or two when it is given a sideFactory.
 */
package com.syvivio.presentation.features.formations

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.material3.pulltorefresh.PullToRefreshBox
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavBackStackEntry
import com.syvivio.domain.Formation
import com.syvivio.domain.State
import com.syvivio.domain.TeamUnit
import com.syvivio.presentation.AppViewModel
import com.syvivio.presentation.components.NxAlertDialog
import com.syvivio.presentation.components.SearchField
import com.ramcosta.composedestinations.annotation.Destination
import com.ramcosta.composedestinations.annotation.RootGraph
import com.ramcosta.composedestinations.result.ResultBackNavigator
import java.util.Optional

/**
 * The page argument drives the view model key, the team list, the selected team and unit, and the
 * add-navigation flag; appViewModel handles logging, snackbars, toasts and navigation to the
 * formation detail.
 */
@Destination<RootGraph>
@Composable
fun FormationsScreen(
    backStackEntry: NavBackStackEntry,
    resultNavigator: ResultBackNavigator<Optional<KickerTeams>>,
    page: AppPage,
    appViewModel: AppViewModel,
    factory: FormationsViewModelFactory,
) {
    // The key is page.toString(), so pages whose strings differ get separate view model instances
    // in the same store, while equal strings share one instance.
    val viewModel: FormationsViewModel = viewModel(
        key = page.toString(),
        factory = object : ViewModelProvider.Factory {
            // The requested modelClass is ignored: the factory always builds from the page and
            // casts the result to T without a check.
            override fun <T : ViewModel> create(modelClass: Class<T>): T = factory.create(page) as T
        },
    )
    // Both scopes come from composition locals; the with block below puts the shared-transition
    // scope in receiver position for the content.
    val sharedTransitionScope = LocalSharedTransitionScope.current
    // This animated scope is not used here directly; it is only passed down to FormationsList.
    val animatedVisibilityScope = LocalNavAnimatedContentScope.current

    with(sharedTransitionScope) {
        // Each collectAsState delegate recomposes the screen whenever its flow emits a new value.
        val isUserPlanList by viewModel.isUserPlanList.collectAsState()
        val snackbarHostState = remember { SnackbarHostState() }
        val formations by viewModel.formations.collectAsState()
        val filteredLocalFormations by viewModel.filteredLocalFormations.collectAsState()
        val searchQuery by viewModel.searchQuery.collectAsState()
        // This is kept as a State object rather than a delegate so lambdas can write .value; it
        // starts false, and clearSearch sets it back to false.
        val isSearchActive = remember { mutableStateOf(false) }
        var isRefreshing by remember { mutableStateOf(false) }

        // These three values are re-read from page on every recomposition; selectedTeamId and
        // teamUnit can be null, which the refresh guard below checks.
        val availableTeams = page.availableTeams
        val selectedTeamId = page.selectedTeamId
        val teamUnit = page.teamUnit

        InitializePageListener(viewModel, page, appViewModel.toast)
        LeafPage(viewModel, page)

        Column(Modifier.pageContentWithSearchOffset(page)) {
            AnimatedVisibility(visible = isSearchActive.value) {
                // clearSearch hides the field first and then empties the query, so the list goes
                // back to unfiltered results.
                SearchField(
                    searchQuery = searchQuery,
                    updateSearchQuery = viewModel::setSearchQuery,
                    clearSearch = {
                        isSearchActive.value = false
                        viewModel.setSearchQuery("")
                    },
                )
            }

            // region Pull to Refresh
            PullToRefreshBox(
                onRefresh = {
                    // Only refresh when a team and unit are selected
                    if (selectedTeamId != null && teamUnit != null) {
                        // isRefreshing is set to true here and reset to false once the fetch
                        // settles, so the indicator does not keep showing.
                        isRefreshing = true
                        // The completion lambda turns the indicator off; when the team or unit is
                        // null the flag is never set, so no indicator appears.
                        viewModel.fetchTeamData(selectedTeamId, teamUnit) { isRefreshing = false }
                    }
                },
                isRefreshing = isRefreshing,
                modifier = Modifier.fillMaxSize(),
            ) {
                // The list state is remembered inside the refresh box content, so the scroll
                // position survives recompositions of this block.
                val listState = rememberLazyListState()

                InitializePageListener(viewModel, page, appViewModel.toast)
                LeafPage(viewModel, page)

                // The selection is an immutable list replaced on every change; assigning a new
                // list is what triggers recomposition, and membership uses Formation equality.
                val selectedItems = remember { mutableStateOf(emptyList<Formation>()) }

                // The third Boolean is discarded by the underscore; only the team id, the
                // formations and the navigate flag reach addFormations, after which the fixed
                // "Formations added" snackbar is shown.
                val addFormationForTeam: (String, List<Formation>, Boolean, Boolean) -> Unit = { teamId, newFormations, _, navigateToFormationBuilder ->
                    appViewModel.logEvent("add_formation")
                    viewModel.addFormations(teamId, newFormations, navigateToFormationBuilder)
                    appViewModel.showSnackbar(snackbarMessage = "Formations added")
                }

                // Keyed on Unit, this runs once each time this content enters composition:
                // initializePage first, then updateToast(true).
                LaunchedEffect(Unit) {
                    viewModel.initializePage()
                    viewModel.updateToast(true)
                }

                // Page cleanup is tied to this content leaving composition.
                CleanupPageOnDispose(viewModel, page)

                // region Formation List
                val roles = rememberTeamRoles()
                // FormationsList receives both the full and the filtered formations; which one is
                // shown is decided inside it.
                FormationsList(
                    isUserPlanList = isUserPlanList,
                    formations = formations,
                    filteredLocalFormations = filteredLocalFormations,
                    availableTeams = availableTeams,
                    snackbarHostState = snackbarHostState,
                    animatedVisibilityScope = animatedVisibilityScope,
                    listState = listState,
                    selectedTeamId = selectedTeamId,
                    hideFabDuringEditMode = hideFabDuringEditMode,
                    teamUnit = teamUnit,
                    selectedItems = selectedItems.value,
                    onClick = { formation ->
                        // Without a selection a click opens the detail, otherwise it toggles the selection
                        if (selectedItems.value.isEmpty()) {
                            // The order is: log the click, log the opened screen, then navigate;
                            // all three happen only when nothing is selected.
                            appViewModel.logEvent("click_formation", listOf("name" to formation.name))
                            appViewModel.logOpenScreenEvent("formation detail")
                            appViewModel.navigateToFormationDetail(formation)
                        } else if (selectedItems.value.contains(formation)) {
                            // With a selection of [A, B], clicking A leaves [B]; clicking C
                            // instead would give [A, B, C].
                            selectedItems.value = selectedItems.value - formation
                        } else {
                            selectedItems.value = selectedItems.value + formation
                        }
                    },
                    onLongPress = { formation ->
                        appViewModel.logEvent("long_click_formation")
                        if (selectedItems.value.isEmpty()) {
                            // A long press on an empty selection starts selection mode with this
                            // formation, and from then on plain clicks toggle instead of
                            // navigating.
                            selectedItems.value = selectedItems.value + formation
                        } else if (selectedItems.value.contains(formation)) {
                            selectedItems.value = selectedItems.value - formation
                        } else {
                            selectedItems.value = selectedItems.value + formation
                        }
                    },
                    onRemove = { formation ->
                        appViewModel.logEvent("remove_formation", listOf("name" to formation.name))
                        viewModel.removeFormations(formation.teamId, listOf(formation))
                        appViewModel.showSnackbar("Formation deleted")
                    },
                    onUpdateFormation = { formation ->
                        appViewModel.logEvent("update_formation", listOf("name" to formation.name))
                        viewModel.updateFormations(formation.teamId, listOf(formation))
                    },
                    onDuplicateFormation = { formation ->
                        appViewModel.logEvent("duplicate_formation", listOf("name" to formation.name))
                        viewModel.addFormation(formation.duplicate(myTeam = true))
                        appViewModel.showSnackbar("Formation duplicated")
                    },
                    onCopyFormationTo = { formation, teamIds ->
                        appViewModel.logEvent("copy_formation_to")
                        teamIds.forEach {
                            // Each target team gets its own duplicate; the copy call restores the
                            // source name on it, and the second argument false is passed to
                            // addFormation. With two team ids the snackbar reads "Formation copied
                            // to 2 teams", and with one it reads "1 team".
                            viewModel.addFormation(formation.duplicate(it, true).copy(name = formation.name), false)
                        }
                        appViewModel.showSnackbar("Formation copied to ${teamIds.size} team${if (teamIds.size == 1) "" else "s"}")
                    },
                    onAdd = { teamId, rkt, ops, runs, prefix, suffix, isWildcard, sortingMode, selectedLabels, state, reviewed, notes, rating ->
                        if (isUserPlanList) {
                            // In user-plan mode the inputs become a group rather than a single
                            // formation; a null rating is stored as 0.0f here too.
                            viewModel.addGroup(
                                teamId = teamId,
                                rkt = rkt,
                                ops = ops,
                                runs = runs,
                                prefix = prefix,
                                suffix = suffix,
                                isWildcard = isWildcard,
                                state = state,
                                navigateToFormationBuilder = false,
                                selectedLabels = selectedLabels,
                                reviewed = reviewed,
                                notes = notes,
                                rating = rating ?: 0.0f,
                            )
                            // This snackbar is shown right after addGroup is called, without
                            // waiting for any result.
                            appViewModel.showSnackbar("Group added")
                        } else {
                            // The last argument is page.page == 0, so adds from page 0 pass true
                            // as the navigate flag and adds from any other page pass false.
                            addFormationForTeam(
                                teamId,
                                listOf(
                                    Formation(
                                        rkt = rkt,
                                        ops = ops,
                                        runs = runs,
                                        prefix = prefix,
                                        suffix = suffix,
                                        state = state,
                                        labels = selectedLabels,
                                        reviewed = reviewed,
                                        notes = notes,
                                        rating = rating ?: 0.0f,
                                        teamId = teamId,
                                        myTeam = true,
                                    ),
                                ),
                                sortingMode != SortingMode.Default,
                                page.page == 0,
                            )
                        }
                    },
                    onDoubleTap = { viewModel.changeFavouriteFormation(it) },
                    onDrag = { from, to -> viewModel.reorderFormation(from, to) },
                    onStatusChangeRequest = { teamId, formations, state ->
                        viewModel.updateFormationsState(teamId, formations, state)
                    },
                    onLabelsChangeRequest = { teamId, formations, labels ->
                        viewModel.updateFormationsLabels(teamId, formations, labels)
                        viewModel.setSortingMode(SortingMode.None)
                    },
                    onUpdateFormations = { teamId, updatedFormations ->
                        viewModel.updateFormations(teamId, updatedFormations)
                    },
                    onMovePlan = { fromTeamId, toTeamId ->
                        viewModel.movePlan(fromTeamId, toTeamId)
                        appViewModel.showSnackbar("Plan moved")
                    },
                    onExpand = { viewModel.setSortingMode(SortingMode.None) },
                    containsFormation = viewModel::containsFormation,
                    roles = roles,
                )
                // endregion
            }
        }
    }
}

/**
 * Holds all edits in local state and reports them only through onEditComplete when confirmed;
 * title defaults to "Edit Formation", and sideFactory selects the two-result mode.
 */
@Composable
fun EditFormationDialog(
    formation: Formation,
    onDismiss: () -> Unit,
    onEditComplete: (Formation) -> Unit,
    title: String = "Edit Formation",
    sideFactory: ((TeamUnit) -> Formation)? = null,
) {
    // These states are remembered without keys, so a new formation argument does not reset them
    // while the dialog stays in composition.
    var working by remember { mutableStateOf(formation) }
    var editedName by remember { mutableStateOf(formation.name) }
    // Visibility is reduced to a Boolean, and confirm maps it back to State.Visible or
    // State.Hidden.
    var editedVisible by remember { mutableStateOf(formation.state == State.Visible) }

    // The wrapper is rebuilt only when onDismiss changes, giving the dialog and the confirm
    // buttons a stable callback.
    val dismiss = remember(onDismiss) { { onDismiss() } }
    NxAlertDialog(
        onDismissRequest = dismiss,
        title = title,
        confirmButton = {
            if (sideFactory != null) {
                // Both memos are keyed on working, sideFactory, editedName and editedVisible, so
                // any of these changing rebuilds them. The confirm button then hands over the
                // current name and visibility.
                val attackFormation = remember(working, sideFactory, editedName, editedVisible) {
                    // The attack result takes the working copy, with its edited run, rush and
                    // option counts, plus the edited name and visibility.
                    working.copy(
                        state = if (editedVisible) State.Visible else State.Hidden,
                        name = editedName,
                    )
                }
                // The defense result is built fresh from sideFactory(TeamUnit.DEFENSE); only the
                // name and visibility are applied, so count edits in working do not reach it.
                val defendFormation = remember(working, sideFactory, editedName, editedVisible) { sideFactory(TeamUnit.DEFENSE).copy(state = if (editedVisible) State.Visible else State.Hidden, name = editedName) }
                // On confirm, onEditComplete is called twice, with attack first and then defense,
                // and dismiss = true closes the dialog.
                NxConfirmButton(Modifier.padding(2.dp).defaultMinSize(72.dp).semantics { contentDescription = "Edit Attack and Defense" }, dismiss = true, showConfetti = false, onConfirm = { onEditComplete(attackFormation); onEditComplete(defendFormation) }) {
                    Icon(Icons.Default.Add, modifier = Modifier.size(24.dp), contentDescription = "Edit Attack and Defense", tint = MaterialTheme.colorScheme.primary)
                }
            } else {
                // Without a sideFactory, a single formation is emitted, built from working with
                // the edited name and visibility.
                NxConfirmButton(Modifier.padding(2.dp).defaultMinSize(72.dp), dismiss = true, showConfetti = false, onConfirm = {
                    onEditComplete(
                        working.copy(
                            state = if (editedVisible) State.Visible else State.Hidden,
                            name = editedName,
                        ),
                    )
                }) { Text("Edit") }
            }
        },
        onDismiss = { onDismiss() },
        text = {
            SpacedFlowRow {
                // Only editedName changes as the user types; working.name stays as it was until
                // confirm copies the name in.
                OutlinedTextField(
                    value = editedName,
                    onValueChange = { editedName = it },
                    label = { Text("Formation Name") },
                    supportingText = { Text("Do not use W for Wildcards") },
                )
                // The switch writes editedVisible, which confirm then turns into the formation's
                // state.
                SwitchRow("Visible", editedVisible) {
                    editedVisible = it
                }
                // Changing runs keeps ops and sets rkt to (rkt + ops) − newRuns, floored at 0. For
                // example, rkt 5, ops 3 and newRuns 4 give rkt 8 − 4 = 4 with ops still 3; newRuns
                // 10 gives rkt 0.
                RunsEditor(
                    runs = working.runs,
                    onRunsChange = { newRuns ->
                        val current = working.rkt + working.ops
                        working = working.copy(
                            runs = newRuns,
                            rkt = (current - newRuns).coerceAtLeast(0),
                        )
                    },
                )
                // A new rush count sets ops to (runs + ops) − newRkt, and a new option count sets
                // rkt to (runs + rkt) − newOps, each floored at 0. For example, runs 2, ops 3 and
                // newRkt 7 give ops max(5 − 7, 0) = 0.
                AttackStatsEditor(
                    totalRushes = working.rkt,
                    onTotalRushesChange = { newRkt ->
                        val current = working.runs + working.ops
                        working = working.copy(
                            rkt = newRkt,
                            ops = (current - newRkt).coerceAtLeast(0),
                        )
                    },
                    totalOptions = working.ops,
                    onTotalOptionsChange = { newOps ->
                        val current = working.runs + working.rkt
                        working = working.copy(
                            ops = newOps,
                            rkt = (current - newOps).coerceAtLeast(0),
                        )
                    },
                )
            }
        },
    )
}
