/*
 * Shows a team's library of routes, formations, combos and categories in tabs, with a side filter,
 * per-item menus, multi-selection and create, copy and delete dialogs. The team id and starting
 * tab come from the back-stack arguments, and four view models hold the data; each tab reads its
 * own sorted list, side filter and side counts from them. Top-bar search, FAB clicks and menu
 * clicks arrive as flows from the app view model and are collected in effects for as long as the
 * screen stays composed. Selections, dialog seeds and the active tab are screen state, and
 * actOnLibrarySelection turns a confirmed selection action into view-model calls.
 */
package com.syvivio.presentation.features.library

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Sort
import androidx.compose.material.icons.filled.ArrowDownward
import androidx.compose.material.icons.filled.ArrowUpward
import androidx.compose.material.icons.filled.Inbox
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material3.Card
import androidx.compose.material3.Checkbox
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Tab
import androidx.compose.material3.TabRow
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.Saver
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.DpOffset
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.savedstate.read
import com.syvivio.domain.Category
import com.syvivio.domain.Combo
import com.syvivio.domain.Formation
import com.syvivio.domain.Route
import com.syvivio.domain.SortMode
import com.syvivio.domain.State
import com.syvivio.domain.TeamUnit
import com.syvivio.domain.base.Answer
import com.syvivio.presentation.AppViewModel
import com.syvivio.presentation.NavigationIcon
import com.syvivio.presentation.components.EmptyState
import com.syvivio.presentation.components.ErrorState
import com.syvivio.presentation.components.FootballLoading
import com.syvivio.presentation.components.LocalTopBarActionsSetter
import com.syvivio.presentation.components.SaveConflictScope
import com.syvivio.presentation.components.SelectTeamsDialog
import com.syvivio.presentation.components.SideToggle
import com.syvivio.presentation.components.collectLoadedTeam
import com.syvivio.presentation.features.categories.CategoriesScreenSingletons
import com.syvivio.presentation.features.categories.CategoriesViewModel
import com.syvivio.presentation.features.categories.EditCategoryDialog
import com.syvivio.presentation.features.combos.CombosViewModel
import com.syvivio.presentation.features.combos.EditComboDialog
import com.syvivio.presentation.features.formations.EditFormationDialog
import com.syvivio.presentation.features.formations.FormationsViewModel
import com.syvivio.presentation.features.formations.SortOptionsSheet
import com.syvivio.presentation.features.routes.EditRouteDialog
import com.syvivio.presentation.features.routes.RoutesViewModel
import com.syvivio.presentation.theme.nxBlue
import com.syvivio.presentation.theme.nxGreen
import kotlinx.coroutines.launch
import org.koin.compose.koinInject
import org.koin.compose.viewmodel.koinViewModel

/**
 * The team library: one tab each for routes, formations, combos and categories, opened on the tab
 * the route's `tab` argument names. The top bar search filters the active tab, the side toggle
 * narrows it to offense or defense, the FAB creates an item of that tab, a tap opens an item and
 * its menu renames, duplicates, copies or deletes it. Ticked cards form a selection whose panel
 * duplicates, copies, shows, hides or deletes them together.
 */
@Composable
fun LibraryScreen(
    navController: NavController,
    appViewModel: AppViewModel = koinInject(),
    routesViewModel: RoutesViewModel = koinViewModel(),
    formationsViewModel: FormationsViewModel = koinViewModel(),
    combosViewModel: CombosViewModel = koinViewModel(),
    categoriesViewModel: CategoriesViewModel = koinViewModel(),
) {
    // The arguments are read from the current back-stack entry, so they change when navigation
    // replaces the entry; either may be null.
    val navBackStackEntry by navController.currentBackStackEntryAsState()
    // A null team id is still passed on to the fetch and is not filtered out here.
    val teamId = navBackStackEntry?.arguments?.read { getStringOrNull("teamId") }
    // The tab argument is matched against the LibraryTab names without regard to case, so "combos"
    // opens COMBOS.
    val tabArgument = navBackStackEntry?.arguments?.read { getStringOrNull("tab") }
    // The tab is kept while an editor opened from it is shown; the argument names the first one.
    val activeTab = rememberSaveable(saver = Saver({ it.value.ordinal }, { mutableStateOf(LibraryTab.entries[it]) })) {
        // ROUTES is the starting tab whenever the argument is missing or names no tab.
        mutableStateOf(LibraryTab.ROUTES)
    }
    // This flag is saved with the tab, so the argument is applied once and a user's later tab
    // choice survives returning to the screen.
    var tabArgumentRead by rememberSaveable { mutableStateOf(false) }
    // The effect runs again whenever the argument changes, but the flag check stops it after the
    // first match.
    LaunchedEffect(tabArgument) {
        // An unknown or null argument leaves both the tab and the flag as they are, so a later
        // valid argument can still be applied.
        LibraryTab.entries.firstOrNull { it.name.equals(tabArgument, ignoreCase = true) }?.takeIf { !tabArgumentRead }?.let {
            activeTab.value = it
            tabArgumentRead = true
        }
    }
    // All four lists are fetched again each time the team id changes.
    LaunchedEffect(teamId) {
        fetchLibraryTeamData(teamId, routesViewModel, formationsViewModel, combosViewModel, categoriesViewModel)
    }

    // The query is kept as a State and handed to the sync helper, so the helper reads the value
    // current at the time it runs.
    val topBarQuery = appViewModel.searchQuery.collectAsState()
    // Switching tab re-sends the same query, so the newly shown tab is filtered by whatever text
    // is already in the search field.
    LaunchedEffect(activeTab.value, topBarQuery.value) {
        syncSearchQueryToTab(routesViewModel, formationsViewModel, combosViewModel, activeTab, topBarQuery)
    }

    // Only the routes team state later decides whether a team is loaded; the formations and combos
    // states are used only by the FAB collector.
    val routesTeamState = routesViewModel.teamState.collectAsState()
    val formationsTeamState = formationsViewModel.teamState.collectAsState()
    val combosTeamState = combosViewModel.teamState.collectAsState()
    // A non-null value in one of these holders opens that tab's create dialog with the value as
    // its seed; closing the dialog sets the holder back to null.
    val showCreateRouteDialog = remember { mutableStateOf<Route?>(null) }
    val showCreateFormationDialog = remember { mutableStateOf<Formation?>(null) }
    val showCreateComboDialog = remember { mutableStateOf<Combo?>(null) }
    // Categories are seeded with a name only, and the Category itself is built when its dialog
    // opens.
    val showCreateCategoryDialog = remember { mutableStateOf<String?>(null) }
    // Keyed on Unit, this collects FAB clicks for the screen's whole lifetime, and it receives
    // State holders rather than values so each click sees the current tab and team.
    LaunchedEffect(Unit) {
        collectFabClicks(
            appViewModel,
            routesTeamState, showCreateRouteDialog, routesViewModel,
            formationsTeamState, showCreateFormationDialog, formationsViewModel,
            combosTeamState, showCreateComboDialog, combosViewModel,
            showCreateCategoryDialog, categoriesViewModel,
            activeTab,
        )
    }

    // A created item is opened in its editor.
    val createdRoute by routesViewModel.createdRouteState.collectAsState()
    // Each effect reruns when its view model reports a new created item, so that item is opened
    // without the user tapping it.
    LaunchedEffect(createdRoute) { CreatedRouteNavigation(routesViewModel, appViewModel) }
    val createdFormation by formationsViewModel.createdFormationState.collectAsState()
    LaunchedEffect(createdFormation) { openCreatedFormation(formationsViewModel, appViewModel) }
    val createdCombo by combosViewModel.createdComboState.collectAsState()
    LaunchedEffect(createdCombo) { openCreatedCombo(combosViewModel, appViewModel) }

    // The selection of each tab; the top bar's close button (a menu click) clears them all.
    val selectedRoutes = remember { mutableStateOf(emptyList<Route>()) }
    val selectedFormations = remember { mutableStateOf(emptyList<Formation>()) }
    val selectedCombos = remember { mutableStateOf(emptyList<Combo>()) }
    // The collector runs for the screen's lifetime; each menu click empties all three selections
    // at once, whichever tab is shown.
    LaunchedEffect(Unit) {
        appViewModel.menuClickedFlow.collect(ClearSelectionCollector(selectedRoutes, selectedFormations, selectedCombos))
    }
    // Categories have no selection, so on that tab the count is 0 and the top bar returns to its
    // normal look even while other tabs still hold ticked items.
    val selectionCount = when (activeTab.value) {
        LibraryTab.ROUTES -> selectedRoutes.value.size
        LibraryTab.FORMATIONS -> selectedFormations.value.size
        LibraryTab.COMBOS -> selectedCombos.value.size
        LibraryTab.CATEGORIES -> 0
    }
    val setTopBarActions = LocalTopBarActionsSetter.current
    // With 3 routes ticked on the routes tab the title reads "3 selected" and the close icon
    // replaces the menu icon; unticking the last one restores "Library".
    LaunchedEffect(activeTab.value, selectionCount) {
        if (selectionCount == 0) {
            appViewModel.updateScreenName("Library")
            appViewModel.setNavigationIcon(NavigationIcon.MENU)
        } else {
            appViewModel.updateScreenName("$selectionCount selected")
            appViewModel.setNavigationIcon(NavigationIcon.CLOSE)
        }
        // The tab is copied into a local value so that the actions lambda keeps the tab of this
        // run and does not read the state later.
        val tab = activeTab.value
        // A new sort button is installed on every tab change; tabs without sorting get a button
        // that draws nothing.
        setTopBarActions { LibrarySortButton(tab, routesViewModel, formationsViewModel, appViewModel) }
    }

    // These already-sorted lists are what the tab lists show, in their order.
    val sortedRoutes by routesViewModel.sortedRoutes.collectAsState()
    val sortedFormations by formationsViewModel.sortedFormations.collectAsState()
    val sortedCombos by combosViewModel.sortedCombos.collectAsState()
    val categories by categoriesViewModel.categoriesState.collectAsState()
    // The toggle indexes this list and the counts list by the active tab's ordinal, so both lists
    // must follow the order of LibraryTab.entries.
    val sideFilters = listOf(
        routesViewModel.sideFilter.collectAsState(), formationsViewModel.sideFilter.collectAsState(),
        combosViewModel.sideFilter.collectAsState(), categoriesViewModel.sideFilter.collectAsState(),
    )
    // Each entry is a pair of offense count and defense count for its tab.
    val sideCounts = listOf(
        routesViewModel.sideCounts.collectAsState(), formationsViewModel.sideCounts.collectAsState(),
        combosViewModel.sideCounts.collectAsState(), categoriesViewModel.sideCounts.collectAsState(),
    )
    // Only the routes view model's loaded team is used, so until that state is Success the body
    // shows a loading indicator and the create and copy dialogs are not shown.
    val team = (routesTeamState.value as? Answer.Success)?.data
    // The scope belongs to this composition, so a retry launched from it is cancelled when the
    // screen leaves.
    val scope = rememberCoroutineScope()
    // Retry reloads all four lists, not just the one whose error was shown.
    val retry: () -> Unit = {
        scope.launch { fetchLibraryTeamData(teamId, routesViewModel, formationsViewModel, combosViewModel, categoriesViewModel) }
    }
    // A non-null value opens the edit or the delete dialog for that category.
    var editedCategory by remember { mutableStateOf<Category?>(null) }
    var deletedCategory by remember { mutableStateOf<Category?>(null) }
    var showSelectionCopyTo by remember { mutableStateOf(false) }
    var showSelectionDelete by remember { mutableStateOf(false) }
    // Emitting Unit straight into a fresh collector runs the same clearing code that menu clicks
    // use, without going through the app view model.
    val clearSelection = { scope.launch { ClearSelectionCollector(selectedRoutes, selectedFormations, selectedCombos).emit(Unit) } }
    // Acts on the active tab's selection; Copy to and Delete ask first.
    val actOnSelection: (LibrarySelectionAction, List<String>) -> Unit = { action, teamIds ->
        if (team != null) {
            // Only the active tab's selection is passed on and the other two lists are empty, so
            // one action touches exactly one view model. The selection is cleared afterwards even
            // when no team is loaded and nothing was done.
            val routes = selectedRoutes.value.takeIf { activeTab.value == LibraryTab.ROUTES } ?: emptyList()
            val formations = selectedFormations.value.takeIf { activeTab.value == LibraryTab.FORMATIONS } ?: emptyList()
            val combos = selectedCombos.value.takeIf { activeTab.value == LibraryTab.COMBOS } ?: emptyList()
            actOnLibrarySelection(action, team.id, teamIds, routes, formations, combos, routesViewModel, formationsViewModel, combosViewModel)
        }
        clearSelection()
    }

    // The four view models' save-conflict flows are gathered around all of the content, together
    // with the loaded team from the routes view model.
    SaveConflictScope(
        routesViewModel.saveConflicts,
        formationsViewModel.saveConflicts,
        combosViewModel.saveConflicts,
        categoriesViewModel.saveConflicts,
        team = routesViewModel.teamState.collectLoadedTeam(),
    ) {
        // The list column takes all the width the selection summary does not use, and that panel
        // appears to its right only while something is ticked.
        Row(Modifier.fillMaxSize()) {
            Column(Modifier.weight(1f).fillMaxSize()) {
                // The row's index and each tab's selected flag both come from the same state, so
                // tapping a tab moves the indicator and the content together.
                TabRow(selectedTabIndex = activeTab.value.ordinal) {
                    LibraryTab.entries.forEach { tab ->
                        Tab(
                            selected = activeTab.value == tab,
                            onClick = { activeTab.value = tab },
                            text = { Text(tab.label()) },
                            icon = { Icon(tab.icon(), contentDescription = null) },
                        )
                    }
                }
                // With 5 offense and 3 defense items the toggle shows 5, 3 and an "all" count of
                // 8.
                val (offenseCount, defenseCount) = sideCounts[activeTab.value.ordinal].value
                SideToggle(
                    sideFilter = sideFilters[activeTab.value.ordinal].value,
                    offenseCount = offenseCount,
                    defenseCount = defenseCount,
                    allCount = offenseCount + defenseCount,
                    modifier = Modifier.padding(horizontal = 12.dp, vertical = 8.dp).width(360.dp),
                    compact = true,
                    onChange = { side ->
                        when (activeTab.value) {
                            // The side filter lives in each view model, so every tab keeps its own
                            // offense/defense choice across tab switches.
                            LibraryTab.ROUTES -> routesViewModel.setSideFilter(side)
                            LibraryTab.FORMATIONS -> formationsViewModel.setSideFilter(side)
                            LibraryTab.COMBOS -> combosViewModel.setSideFilter(side)
                            LibraryTab.CATEGORIES -> categoriesViewModel.setSideFilter(side)
                        }
                    },
                )
                // The weighted box fills the height left below the tab row and the toggle.
                Box(Modifier.weight(1f).fillMaxWidth()) {
                    // While no team is loaded every tab shows the same loading indicator, whatever
                    // state its own list is in.
                    if (team == null) {
                        FootballLoading(Modifier.align(Alignment.Center))
                    } else when (activeTab.value) {
                        // The routes menu is built by RouteContextMenu and then invoked with the
                        // expanded flag, a zero offset and the dismiss callback; the formation and
                        // combo callbacks it asks for do nothing here.
                        LibraryTab.ROUTES -> LibraryItemList(
                            LibraryTab.ROUTES, sortedRoutes, Route::toGridItem, retry, selectedRoutes,
                            onClick = appViewModel::navigateToRouteDetail,
                        ) { route, expanded, onDismiss ->
                            RouteContextMenu(
                                team, route, appViewModel::navigateToRouteDetail,
                                onRouteEdit = { routesViewModel.updateRoutes(it.teamId, listOf(it)) },
                                onRouteDuplicate = { routesViewModel.addRoute(it.duplicate(isTemplate = true), navigateAfterCreate = false) },
                                onRouteCopyTo = { copied, teamIds ->
                                    teamIds.forEach { id -> routesViewModel.addRoutes(id, listOf(copied.duplicate(id, true).copy(name = copied.name))) }
                                },
                                onRouteDelete = { routesViewModel.removeRoutes(it.teamId, listOf(it)) },
                                onFormationEdit = {}, onFormationDuplicate = {}, onFormationCopyTo = { _, _ -> }, onFormationDelete = {},
                                onComboEdit = {}, onComboDuplicate = {}, onComboCopyTo = { _, _ -> }, onComboDelete = {},
                            )(expanded, DpOffset.Zero, onDismiss)
                        }

                        // Formations follow the same pattern as routes: duplicates are templates,
                        // stay in this team and do not open an editor.
                        LibraryTab.FORMATIONS -> LibraryItemList(
                            LibraryTab.FORMATIONS, sortedFormations, Formation::toGridItem, retry, selectedFormations,
                            onClick = appViewModel::navigateToFormationDetail,
                        ) { formation, expanded, onDismiss ->
                            FormationContextMenu(
                                team, formation, appViewModel::navigateToFormationDetail,
                                onRouteEdit = {}, onRouteDuplicate = {}, onRouteCopyTo = { _, _ -> }, onRouteDelete = {},
                                onFormationEdit = { formationsViewModel.updateFormations(it.teamId, listOf(it)) },
                                onFormationDuplicate = { formationsViewModel.addFormation(it.duplicate(isTemplate = true), navigateAfterCreate = false) },
                                onFormationCopyTo = { copied, teamIds ->
                                    teamIds.forEach { id -> formationsViewModel.addFormations(id, listOf(copied.duplicate(id, true).copy(name = copied.name))) }
                                },
                                onFormationDelete = { formationsViewModel.removeFormations(it.teamId, listOf(it)) },
                                onComboEdit = {}, onComboDuplicate = {}, onComboCopyTo = { _, _ -> }, onComboDelete = {},
                            )(expanded, DpOffset.Zero, onDismiss)
                        }

                        // Combos call LibraryItemContextMenu directly, and their duplicate and
                        // copy take no template flag.
                        LibraryTab.COMBOS -> LibraryItemList(
                            LibraryTab.COMBOS, sortedCombos, Combo::toGridItem, retry, selectedCombos,
                            onClick = appViewModel::navigateToComboDetail,
                        ) { combo, expanded, onDismiss ->
                            LibraryItemContextMenu(
                                currentTab = LibraryTab.COMBOS, team = team, route = null, formation = null, combo = combo,
                                expanded = expanded, offset = DpOffset.Zero, onDismiss = onDismiss,
                                onCardClick = { appViewModel.navigateToComboDetail(combo) },
                                onRouteEdit = {}, onRouteDuplicate = {}, onRouteCopyTo = { _, _ -> }, onRouteDelete = {},
                                onFormationEdit = {}, onFormationDuplicate = {}, onFormationCopyTo = { _, _ -> }, onFormationDelete = {},
                                onComboEdit = { combosViewModel.updateCombos(it.teamId, listOf(it)) },
                                onComboDuplicate = { combosViewModel.addCombo(it.duplicate(), navigateAfterCreate = false) },
                                onComboCopyTo = { copied, teamIds ->
                                    teamIds.forEach { id -> combosViewModel.addCombos(id, listOf(copied.duplicate(id).copy(name = copied.name))) }
                                },
                                onComboDelete = { combosViewModel.removeCombos(it.teamId, listOf(it)) },
                            )
                        }

                        // Categories have no selection or side-specific menu; edit and delete go
                        // through dialogs driven by screen state, while reordering goes straight
                        // to the view model.
                        LibraryTab.CATEGORIES -> CategoryList(
                            categories, retry,
                            onEdit = { editedCategory = it },
                            onDelete = { deletedCategory = it },
                            onReorder = categoriesViewModel::reorderCategories,
                        )
                    }
                }
            }
            // Ticked items are shown as grid items in the summary panel, and the categories tab
            // always gives an empty list, so no panel appears there.
            val selectedItems = when (activeTab.value) {
                LibraryTab.ROUTES -> selectedRoutes.value.map(Route::toGridItem)
                LibraryTab.FORMATIONS -> selectedFormations.value.map(Formation::toGridItem)
                LibraryTab.COMBOS -> selectedCombos.value.map(Combo::toGridItem)
                LibraryTab.CATEGORIES -> emptyList()
            }
            if (selectedItems.isNotEmpty()) {
                LibrarySelectionSummary(
                    tab = activeTab.value,
                    items = selectedItems,
                    onAction = { action ->
                        when (action) {
                            // Copy to and Delete first open a dialog and run only on confirmation,
                            // while the other actions run at once with no target teams.
                            LibrarySelectionAction.CopyTo -> showSelectionCopyTo = true
                            LibrarySelectionAction.Delete -> showSelectionDelete = true
                            else -> actOnSelection(action, emptyList())
                        }
                    },
                    onClear = { clearSelection() },
                )
            }
        }

        // The create dialogs and the copy-to dialog need the loaded team for its id and football
        // type, while the delete and category-edit dialogs below do not.
        if (team != null) {
            // The dialog's callback adds the route and then closes the dialog; the factory builds
            // a new route for this team on a given side through the view model.
            showCreateRouteDialog.value?.let { route ->
                EditRouteDialog(
                    route = route,
                    closeSheet = { showCreateRouteDialog.value = null },
                    callback = { routesViewModel.addRoute(it); showCreateRouteDialog.value = null },
                    title = "Create Route",
                    newRouteForTeam = { side -> routesViewModel.createRoute(team, side) },
                )
            }
            // A confirmed formation is added through addFormation with no extra flags, so whatever
            // that call does after creating happens here as well.
            showCreateFormationDialog.value?.let { formation ->
                EditFormationDialog(
                    formation = formation,
                    onDismiss = { showCreateFormationDialog.value = null },
                    onEditComplete = { formationsViewModel.addFormation(it); showCreateFormationDialog.value = null },
                    title = "Create Formation",
                    sideFactory = { side -> formationsViewModel.createFormation(team, side) },
                )
            }
            // Combos use the same seed-and-close flow as routes and formations.
            showCreateComboDialog.value?.let { combo ->
                EditComboDialog(
                    combo = combo,
                    closeSheet = { showCreateComboDialog.value = null },
                    callback = { combosViewModel.addCombo(it); showCreateComboDialog.value = null },
                    title = "Create Combo",
                    newComboForTeam = { side -> combosViewModel.createCombo(team, side) },
                )
            }
            // The seed here is a name, and the category is built only once per name so that edits
            // inside the dialog are not lost on recomposition.
            showCreateCategoryDialog.value?.let { name ->
                // A new category goes last among all the team's categories.
                val category = remember(name) {
                    // A new category always starts on the offense side with no colour.
                    Category(
                        teamId = team.id,
                        teamUnit = TeamUnit.Offense,
                        name = name,
                        color = null,
                        index = categoriesViewModel.sideCounts.value.let { it.first + it.second },
                    )
                }
                // Saving adds the category and clears the seed, which also discards the remembered
                // Category.
                EditCategoryDialog(
                    dialogName = "Create Category",
                    category = category,
                    closeSheet = { showCreateCategoryDialog.value = null },
                    callback = { categoriesViewModel.addCategory(it); showCreateCategoryDialog.value = null },
                )
            }
            // Confirming closes the dialog before acting, and the chosen team ids reach
            // actOnSelection as the copy targets.
            if (showSelectionCopyTo) {
                // Only other teams of the same football type can take a copy.
                SelectTeamsDialog(
                    excludeTeam = { other -> other.id == team.id || other.footballType != team.footballType },
                    onDismiss = { showSelectionCopyTo = false },
                    onConfirmation = { teamIds ->
                        showSelectionCopyTo = false
                        actOnSelection(LibrarySelectionAction.CopyTo, teamIds)
                    },
                )
            }
        }
        // The count shown is the active tab's selection size, the same list the confirm action
        // deletes.
        if (showSelectionDelete) {
            // Closing the dialog comes before the delete, and the selection is cleared afterwards
            // by actOnSelection.
            DeleteLibrarySelectionDialog(
                tab = activeTab.value,
                count = selectionCount,
                onDismiss = { showSelectionDelete = false },
                onConfirm = {
                    showSelectionDelete = false
                    actOnSelection(LibrarySelectionAction.Delete, emptyList())
                },
            )
        }
        // An edit saves through updateCategories as a one-element list, and the dialog closes
        // after saving.
        editedCategory?.let { category ->
            EditCategoryDialog(
                dialogName = "Edit Category",
                category = category,
                closeSheet = { editedCategory = null },
                callback = { categoriesViewModel.updateCategories(listOf(it)); editedCategory = null },
            )
        }
        // Deleting one category reuses the selection delete dialog with the categories tab and a
        // count of 1.
        deletedCategory?.let { category ->
            DeleteLibrarySelectionDialog(
                tab = LibraryTab.CATEGORIES,
                count = 1,
                onDismiss = { deletedCategory = null },
                onConfirm = { categoriesViewModel.removeCategory(category); deletedCategory = null },
            )
        }
    }
}

/**
 * Runs [action] on the selected items of one tab (the other lists are empty): duplicates stay in
 * [teamId], copies go to each of [teamIds] under their own names.
 */
private fun actOnLibrarySelection(
    action: LibrarySelectionAction,
    teamId: String,
    teamIds: List<String>,
    routes: List<Route>,
    formations: List<Formation>,
    combos: List<Combo>,
    routesViewModel: RoutesViewModel,
    formationsViewModel: FormationsViewModel,
    combosViewModel: CombosViewModel,
) {
    // The state is worked out for every action but is read only by the show and hide branch:
    // ShowToPlayers gives Visible, and HideFromPlayers gives Admin, which the cards show as
    // "Hidden from players".
    val state = if (action == LibrarySelectionAction.ShowToPlayers) State.Visible else State.Admin
    // Each branch checks every list for emptiness, so an empty selection makes no view-model call.
    when (action) {
        // Duplicates are added to the same team as one batch per kind; routes and formations are
        // marked as templates, while combos use duplicate() with no arguments.
        LibrarySelectionAction.Duplicate -> {
            if (routes.isNotEmpty()) routesViewModel.addRoutes(teamId, routes.map { it.duplicate(isTemplate = true) })
            if (formations.isNotEmpty()) formationsViewModel.addFormations(teamId, formations.map { it.duplicate(isTemplate = true) })
            if (combos.isNotEmpty()) combosViewModel.addCombos(teamId, combos.map { it.duplicate() })
        }
        // Every target team gets its own batch; for example, 2 routes copied to 3 teams make 3
        // addRoutes calls and 6 new routes, and an empty team list makes none.
        LibrarySelectionAction.CopyTo -> teamIds.forEach { id ->
            if (routes.isNotEmpty()) routesViewModel.addRoutes(id, routes.map { it.duplicate(id, true).copy(name = it.name) })
            if (formations.isNotEmpty()) formationsViewModel.addFormations(id, formations.map { it.duplicate(id, true).copy(name = it.name) })
            if (combos.isNotEmpty()) combosViewModel.addCombos(id, combos.map { it.duplicate(id).copy(name = it.name) })
        }
        // Showing and hiding save the same items with only their state replaced, as one update per
        // kind.
        LibrarySelectionAction.ShowToPlayers, LibrarySelectionAction.HideFromPlayers -> {
            if (routes.isNotEmpty()) routesViewModel.updateRoutes(teamId, routes.map { it.copy(state = state) })
            if (formations.isNotEmpty()) formationsViewModel.updateFormations(teamId, formations.map { it.copy(state = state) })
            if (combos.isNotEmpty()) combosViewModel.updateCombos(teamId, combos.map { it.copy(state = state) })
        }
        // Items are deleted from the current team in one call per kind.
        LibrarySelectionAction.Delete -> {
            if (routes.isNotEmpty()) routesViewModel.removeRoutes(teamId, routes)
            if (formations.isNotEmpty()) formationsViewModel.removeFormations(teamId, formations)
            if (combos.isNotEmpty()) combosViewModel.removeCombos(teamId, combos)
        }
    }
}

/** The sort choices of the routes and formations tabs; the other tabs keep their own order. */
@Composable
private fun LibrarySortButton(
    tab: LibraryTab,
    routesViewModel: RoutesViewModel,
    formationsViewModel: FormationsViewModel,
    appViewModel: AppViewModel,
) {
    // Only the routes and formations tabs sort here, and every other tab draws nothing, so the top
    // bar shows no sort button for them.
    if (tab != LibraryTab.ROUTES && tab != LibraryTab.FORMATIONS) return
    // The menu's open flag is remembered inside the actions lambda, so it starts closed each time
    // the top-bar actions are replaced.
    val showSortOptions = remember { mutableStateOf(false) }
    Box {
        IconButton(onClick = { showSortOptions.value = true }) {
            Icon(Icons.AutoMirrored.Filled.Sort, "Sort options")
        }
        DropdownMenu(expanded = showSortOptions.value, onDismissRequest = { showSortOptions.value = false }) {
            // Formations hand their choices to SortOptionsSheet, which gets the open flag to close
            // the menu and the menu's scope for its items.
            if (tab == LibraryTab.FORMATIONS) {
                SortOptionsSheet(formationsViewModel, appViewModel, showSortOptions, this)
            } else {
                // Routes sort by name only; a tap flips the order, the label names the next one.
                val sortMode by routesViewModel.sortedMode.collectAsState()
                // Any mode other than NAME_ASC, including one set elsewhere, shows "Name [a-z]"
                // and switches to ascending, so the toggle always lands on one of the two name
                // orders.
                DropdownMenuItem(
                    text = { Text(if (sortMode == SortMode.NAME_ASC) "Name [z-a]" else "Name [a-z]") },
                    onClick = {
                        routesViewModel.setSortMode(if (sortMode == SortMode.NAME_ASC) SortMode.NAME_DESC else SortMode.NAME_ASC)
                        showSortOptions.value = false
                    },
                )
            }
        }
    }
}

/**
 * The same labels are used for the tab titles and, in lower case, for the empty-state text, such
 * as "No routes yet".
 */
private fun LibraryTab.label() = when (this) {
    LibraryTab.ROUTES -> "Routes"
    LibraryTab.FORMATIONS -> "Formations"
    LibraryTab.COMBOS -> "Combos"
    LibraryTab.CATEGORIES -> "Categories"
}

/**
 * The items of one tab as cards; a tap opens the item, or ticks it while anything is ticked, the
 * check box ticks it and the trailing button opens [menu]. Ticked items follow their newest loaded
 * version.
 */
@Composable
private fun <T> LibraryItemList(
    tab: LibraryTab,
    answer: Answer<List<T>>,
    gridItem: (T) -> LibraryGridItem,
    onRetry: () -> Unit,
    selected: MutableState<List<T>>,
    onClick: (T) -> Unit,
    menu: @Composable (item: T, expanded: Boolean, onDismiss: () -> Unit) -> Unit,
) {
    // A network error still shows the locally held data, and only a missing list leads to the
    // loading or error views.
    val list = when (answer) {
        is Answer.Success -> answer.data
        is Answer.NetworkError -> answer.localData
        else -> null
    }
    // Each ticked item is replaced by the loaded item with the same id, so actions run on the
    // latest version; an item that no longer appears in the list stays ticked as it was.
    LaunchedEffect(list) {
        if (list != null) selected.value = selected.value.map { s -> list.firstOrNull { gridItem(it).id == gridItem(s).id } ?: s }
    }
    // Ids are compared instead of whole items, so an edited item with the same id still counts as
    // ticked.
    val selectedIds = selected.value.map { gridItem(it).id }
    // A tap on a ticked id removes every item with that id, and otherwise the item is appended to
    // the end of the selection.
    val toggle = { item: T ->
        selected.value = if (gridItem(item).id in selectedIds) selected.value.filter { gridItem(it).id != gridItem(item).id } else selected.value + item
    }
    when {
        // The spinner shows only while loading with no data, and any other state without data,
        // such as a network error with no local copy, shows the retry view.
        list == null && answer is Answer.Loading -> Box(Modifier.fillMaxSize()) {
            FootballLoading(Modifier.align(Alignment.Center))
        }
        list == null -> Box(Modifier.fillMaxSize()) {
            ErrorState("Couldn't load. Check your connection.", onRetry, Modifier.align(Alignment.Center))
        }
        // An empty loaded list gets the empty-state message with the tab's name.
        list.isEmpty() -> Box(Modifier.fillMaxSize()) {
            EmptyState(
                Icons.Default.Inbox,
                "No ${tab.label().lowercase()} yet",
                "Create one with the + button.",
                Modifier.align(Alignment.Center),
            )
        }
        else -> LazyColumn(
            contentPadding = PaddingValues(12.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            // Keying rows by id keeps each row's menu-open flag with its item when the list is
            // re-sorted or filtered.
            items(list, key = { gridItem(it).id }) { item ->
                var menuOpen by remember { mutableStateOf(false) }
                // While nothing is ticked a tap opens the item, and once anything is ticked a tap
                // toggles it instead.
                LibraryItemCard(
                    gridItem(item),
                    isSelected = gridItem(item).id in selectedIds,
                    onClick = { if (selectedIds.isEmpty()) onClick(item) else toggle(item) },
                    onToggle = { toggle(item) },
                    onMenu = { menuOpen = true },
                ) {
                    // The menu is drawn inside the card's button box, so its dropdown is anchored
                    // to that button.
                    menu(item, menuOpen) { menuOpen = false }
                }
            }
        }
    }
}

/**
 * Draws one item row: a check box, a side dot, the name, a hidden marker for items only staff can
 * see, and a menu button with the caller's dropdown.
 */
@Composable
private fun LibraryItemCard(
    item: LibraryGridItem,
    isSelected: Boolean,
    onClick: () -> Unit,
    onToggle: () -> Unit,
    onMenu: () -> Unit,
    menu: @Composable () -> Unit,
) {
    // The whole card is clickable, while the check box and the menu button handle their own taps.
    Card(Modifier.fillMaxWidth().clickable(onClick = onClick)) {
        Row(Modifier.padding(start = 4.dp, end = 4.dp), verticalAlignment = Alignment.CenterVertically) {
            Checkbox(checked = isSelected, onCheckedChange = { onToggle() })
            // The dot is green for offense items and blue for every other team unit.
            Box(
                Modifier.size(8.dp).clip(CircleShape)
                    .background(if (item.teamUnit == TeamUnit.Offense) nxGreen else nxBlue),
            )
            Spacer(Modifier.width(12.dp))
            Text(item.name, modifier = Modifier.weight(1f), maxLines = 1, overflow = TextOverflow.Ellipsis)
            // Only the Admin state shows the marker; Visible items show nothing extra.
            if (item.state == State.Admin) {
                Text(
                    "Hidden from players",
                    style = MaterialTheme.typography.labelSmall,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                )
            }
            // The box gives the dropdown the button as its anchor.
            Box {
                IconButton(onClick = onMenu) { Icon(Icons.Default.MoreVert, contentDescription = "More") }
                menu()
            }
        }
    }
}

/**
 * The categories of the team in their order; each row moves its category up or down, edits or
 * deletes it.
 */
@Composable
private fun CategoryList(
    answer: Answer<List<Category>>,
    onRetry: () -> Unit,
    onEdit: (Category) -> Unit,
    onDelete: (Category) -> Unit,
    onReorder: (List<Category>) -> Unit,
) {
    // Unlike the item lists, a network error here shows the retry view even if local data exists,
    // since only Success draws the list.
    when (answer) {
        is Answer.Loading -> Box(Modifier.fillMaxSize()) { FootballLoading(Modifier.align(Alignment.Center)) }
        is Answer.Success -> if (answer.data.isEmpty()) {
            Box(Modifier.fillMaxSize()) {
                EmptyState(Icons.Default.Inbox, "No categories yet", "Create one with the + button.", Modifier.align(Alignment.Center))
            }
        } else {
            val categories = answer.data
            LazyColumn(contentPadding = PaddingValues(12.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
                // Rows are keyed by category id, and the position is kept for reading the
                // neighbours.
                items(categories.size, key = { categories[it].id }) { position ->
                    val category = categories[position]
                    Card(Modifier.fillMaxWidth()) {
                        Row(Modifier.padding(start = 16.dp, end = 4.dp), verticalAlignment = Alignment.CenterVertically) {
                            Box(Modifier.size(12.dp).clip(CircleShape).background(category.formattedColor))
                            Spacer(Modifier.width(12.dp))
                            Text(category.name, modifier = Modifier.weight(1f), maxLines = 1, overflow = TextOverflow.Ellipsis)
                            // Moving swaps the category with its neighbour in the shown order.
                            IconButton(onClick = { onReorder(listOf(category, categories[position - 1])) }, enabled = position > 0) {
                                Icon(Icons.Default.ArrowUpward, "Move up")
                            }
                            // Both buttons pass the category that moves up first and the one that
                            // moves down second; moving position 1 down sends the category at
                            // position 2 followed by the one at 1. The enabled bounds keep
                            // position − 1 and position + 1 within the list.
                            IconButton(onClick = { onReorder(listOf(categories[position + 1], category)) }, enabled = position < categories.lastIndex) {
                                Icon(Icons.Default.ArrowDownward, "Move down")
                            }
                            // The edit and delete icons come from shared singletons rather than
                            // being built for each row.
                            IconButton(onClick = { onEdit(category) }, content = CategoriesScreenSingletons.editIcon)
                            IconButton(onClick = { onDelete(category) }, content = CategoriesScreenSingletons.deleteIcon)
                        }
                    }
                }
            }
        }
        else -> Box(Modifier.fillMaxSize()) {
            // Retry reloads every tab's data, not only the categories.
            ErrorState("Couldn't load. Check your connection.", onRetry, Modifier.align(Alignment.Center))
        }
    }
}
