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
import androidx.compose.material.icons.filled.Inbox
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material3.Card
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Tab
import androidx.compose.material3.TabRow
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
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
import com.syvivio.domain.State
import com.syvivio.domain.TeamUnit
import com.syvivio.domain.base.Answer
import com.syvivio.presentation.AppViewModel
import com.syvivio.presentation.components.EmptyState
import com.syvivio.presentation.components.ErrorState
import com.syvivio.presentation.components.FootballLoading
import com.syvivio.presentation.components.SaveConflictScope
import com.syvivio.presentation.components.collectLoadedTeam
import com.syvivio.presentation.features.categories.CategoriesScreenSingletons
import com.syvivio.presentation.features.categories.CategoriesViewModel
import com.syvivio.presentation.features.categories.EditCategoryDialog
import com.syvivio.presentation.features.combos.CombosViewModel
import com.syvivio.presentation.features.combos.EditComboDialog
import com.syvivio.presentation.features.formations.EditFormationDialog
import com.syvivio.presentation.features.formations.FormationsViewModel
import com.syvivio.presentation.features.routes.EditRouteDialog
import com.syvivio.presentation.features.routes.RoutesViewModel
import com.syvivio.presentation.theme.nxBlue
import com.syvivio.presentation.theme.nxGreen
import kotlinx.coroutines.launch
import org.koin.compose.koinInject
import org.koin.compose.viewmodel.koinViewModel

/**
 * The team library: one tab each for routes, formations, combos and categories, opened on the tab
 * the route's `tab` argument names. The top bar search filters the active tab, the FAB creates an
 * item of that tab, a tap opens an item and its menu renames, duplicates, copies or deletes it.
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
    val navBackStackEntry by navController.currentBackStackEntryAsState()
    val teamId = navBackStackEntry?.arguments?.read { getStringOrNull("teamId") }
    val tabArgument = navBackStackEntry?.arguments?.read { getStringOrNull("tab") }
    val activeTab = remember { mutableStateOf(LibraryTab.ROUTES) }
    LaunchedEffect(tabArgument) {
        LibraryTab.entries.firstOrNull { it.name.equals(tabArgument, ignoreCase = true) }?.let { activeTab.value = it }
    }
    LaunchedEffect(teamId) {
        fetchLibraryTeamData(teamId, routesViewModel, formationsViewModel, combosViewModel, categoriesViewModel)
    }

    val topBarQuery = appViewModel.searchQuery.collectAsState()
    LaunchedEffect(activeTab.value, topBarQuery.value) {
        syncSearchQueryToTab(routesViewModel, formationsViewModel, combosViewModel, activeTab, topBarQuery)
    }

    val routesTeamState = routesViewModel.teamState.collectAsState()
    val formationsTeamState = formationsViewModel.teamState.collectAsState()
    val combosTeamState = combosViewModel.teamState.collectAsState()
    val showCreateRouteDialog = remember { mutableStateOf<Route?>(null) }
    val showCreateFormationDialog = remember { mutableStateOf<Formation?>(null) }
    val showCreateComboDialog = remember { mutableStateOf<Combo?>(null) }
    val showCreateCategoryDialog = remember { mutableStateOf<String?>(null) }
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
    LaunchedEffect(createdRoute) { CreatedRouteNavigation(routesViewModel, appViewModel) }
    val createdFormation by formationsViewModel.createdFormationState.collectAsState()
    LaunchedEffect(createdFormation) { openCreatedFormation(formationsViewModel, appViewModel) }
    val createdCombo by combosViewModel.createdComboState.collectAsState()
    LaunchedEffect(createdCombo) { openCreatedCombo(combosViewModel, appViewModel) }

    val sortedRoutes by routesViewModel.sortedRoutes.collectAsState()
    val sortedFormations by formationsViewModel.sortedFormations.collectAsState()
    val sortedCombos by combosViewModel.sortedCombos.collectAsState()
    val categories by categoriesViewModel.categoriesState.collectAsState()
    val team = (routesTeamState.value as? Answer.Success)?.data
    val scope = rememberCoroutineScope()
    val retry: () -> Unit = {
        scope.launch { fetchLibraryTeamData(teamId, routesViewModel, formationsViewModel, combosViewModel, categoriesViewModel) }
    }
    var editedCategory by remember { mutableStateOf<Category?>(null) }
    var deletedCategory by remember { mutableStateOf<Category?>(null) }

    SaveConflictScope(
        routesViewModel.saveConflicts,
        formationsViewModel.saveConflicts,
        combosViewModel.saveConflicts,
        categoriesViewModel.saveConflicts,
        team = routesViewModel.teamState.collectLoadedTeam(),
    ) {
        Column(Modifier.fillMaxSize()) {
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
            Box(Modifier.weight(1f).fillMaxWidth()) {
                if (team == null) {
                    FootballLoading(Modifier.align(Alignment.Center))
                } else when (activeTab.value) {
                    LibraryTab.ROUTES -> LibraryItemList(
                        LibraryTab.ROUTES, sortedRoutes, Route::toGridItem, retry,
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

                    LibraryTab.FORMATIONS -> LibraryItemList(
                        LibraryTab.FORMATIONS, sortedFormations, Formation::toGridItem, retry,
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

                    LibraryTab.COMBOS -> LibraryItemList(
                        LibraryTab.COMBOS, sortedCombos, Combo::toGridItem, retry,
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

                    LibraryTab.CATEGORIES -> CategoryList(
                        categories, retry,
                        onEdit = { editedCategory = it },
                        onDelete = { deletedCategory = it },
                    )
                }
            }
        }

        if (team != null) {
            showCreateRouteDialog.value?.let { route ->
                EditRouteDialog(
                    route = route,
                    closeSheet = { showCreateRouteDialog.value = null },
                    callback = { routesViewModel.addRoute(it); showCreateRouteDialog.value = null },
                    title = "Create Route",
                    newRouteForTeam = { side -> routesViewModel.createRoute(team, side) },
                )
            }
            showCreateFormationDialog.value?.let { formation ->
                EditFormationDialog(
                    formation = formation,
                    onDismiss = { showCreateFormationDialog.value = null },
                    onEditComplete = { formationsViewModel.addFormation(it); showCreateFormationDialog.value = null },
                    title = "Create Formation",
                    sideFactory = { side -> formationsViewModel.createFormation(team, side) },
                )
            }
            showCreateComboDialog.value?.let { combo ->
                EditComboDialog(
                    combo = combo,
                    closeSheet = { showCreateComboDialog.value = null },
                    callback = { combosViewModel.addCombo(it); showCreateComboDialog.value = null },
                    title = "Create Combo",
                    newComboForTeam = { side -> combosViewModel.createCombo(team, side) },
                )
            }
            showCreateCategoryDialog.value?.let { name ->
                // A new category goes last among the loaded ones.
                val category = remember(name) {
                    Category(
                        teamId = team.id,
                        teamUnit = TeamUnit.Offense,
                        name = name,
                        color = null,
                        index = (categories as? Answer.Success)?.data?.size ?: 0,
                    )
                }
                EditCategoryDialog(
                    dialogName = "Create Category",
                    category = category,
                    closeSheet = { showCreateCategoryDialog.value = null },
                    callback = { categoriesViewModel.addCategory(it); showCreateCategoryDialog.value = null },
                )
            }
        }
        editedCategory?.let { category ->
            EditCategoryDialog(
                dialogName = "Edit Category",
                category = category,
                closeSheet = { editedCategory = null },
                callback = { categoriesViewModel.updateCategories(listOf(it)); editedCategory = null },
            )
        }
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

private fun LibraryTab.label() = when (this) {
    LibraryTab.ROUTES -> "Routes"
    LibraryTab.FORMATIONS -> "Formations"
    LibraryTab.COMBOS -> "Combos"
    LibraryTab.CATEGORIES -> "Categories"
}

/** The items of one tab as cards; a tap opens the item, the trailing button opens [menu]. */
@Composable
private fun <T> LibraryItemList(
    tab: LibraryTab,
    answer: Answer<List<T>>,
    gridItem: (T) -> LibraryGridItem,
    onRetry: () -> Unit,
    onClick: (T) -> Unit,
    menu: @Composable (item: T, expanded: Boolean, onDismiss: () -> Unit) -> Unit,
) {
    val list = when (answer) {
        is Answer.Success -> answer.data
        is Answer.NetworkError -> answer.localData
        else -> null
    }
    when {
        list == null && answer is Answer.Loading -> Box(Modifier.fillMaxSize()) {
            FootballLoading(Modifier.align(Alignment.Center))
        }
        list == null -> Box(Modifier.fillMaxSize()) {
            ErrorState("Couldn't load. Check your connection.", onRetry, Modifier.align(Alignment.Center))
        }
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
            items(list, key = { gridItem(it).id }) { item ->
                var menuOpen by remember { mutableStateOf(false) }
                LibraryItemCard(gridItem(item), onClick = { onClick(item) }, onMenu = { menuOpen = true }) {
                    menu(item, menuOpen) { menuOpen = false }
                }
            }
        }
    }
}

@Composable
private fun LibraryItemCard(
    item: LibraryGridItem,
    onClick: () -> Unit,
    onMenu: () -> Unit,
    menu: @Composable () -> Unit,
) {
    Card(Modifier.fillMaxWidth().clickable(onClick = onClick)) {
        Row(Modifier.padding(start = 16.dp, end = 4.dp), verticalAlignment = Alignment.CenterVertically) {
            Box(
                Modifier.size(8.dp).clip(CircleShape)
                    .background(if (item.teamUnit == TeamUnit.Offense) nxGreen else nxBlue),
            )
            Spacer(Modifier.width(12.dp))
            Text(item.name, modifier = Modifier.weight(1f), maxLines = 1, overflow = TextOverflow.Ellipsis)
            if (item.state == State.Admin) {
                Text(
                    "Hidden from players",
                    style = MaterialTheme.typography.labelSmall,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                )
            }
            Box {
                IconButton(onClick = onMenu) { Icon(Icons.Default.MoreVert, contentDescription = "More") }
                menu()
            }
        }
    }
}

/** The categories of the team; each row edits or deletes its category. */
@Composable
private fun CategoryList(
    answer: Answer<List<Category>>,
    onRetry: () -> Unit,
    onEdit: (Category) -> Unit,
    onDelete: (Category) -> Unit,
) {
    when (answer) {
        is Answer.Loading -> Box(Modifier.fillMaxSize()) { FootballLoading(Modifier.align(Alignment.Center)) }
        is Answer.Success -> if (answer.data.isEmpty()) {
            Box(Modifier.fillMaxSize()) {
                EmptyState(Icons.Default.Inbox, "No categories yet", "Create one with the + button.", Modifier.align(Alignment.Center))
            }
        } else {
            LazyColumn(contentPadding = PaddingValues(12.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
                items(answer.data, key = { it.id }) { category ->
                    Card(Modifier.fillMaxWidth()) {
                        Row(Modifier.padding(start = 16.dp, end = 4.dp), verticalAlignment = Alignment.CenterVertically) {
                            Box(Modifier.size(12.dp).clip(CircleShape).background(category.formattedColor))
                            Spacer(Modifier.width(12.dp))
                            Text(category.name, modifier = Modifier.weight(1f), maxLines = 1, overflow = TextOverflow.Ellipsis)
                            IconButton(onClick = { onEdit(category) }, content = CategoriesScreenSingletons.editIcon)
                            IconButton(onClick = { onDelete(category) }, content = CategoriesScreenSingletons.deleteIcon)
                        }
                    }
                }
            }
        }
        else -> Box(Modifier.fillMaxSize()) {
            ErrorState("Couldn't load. Check your connection.", onRetry, Modifier.align(Alignment.Center))
        }
    }
}
