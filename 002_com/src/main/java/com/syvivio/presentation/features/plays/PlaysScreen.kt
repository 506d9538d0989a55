package com.syvivio.presentation.features.plays

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Inbox
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.navigation.NavController
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.savedstate.read
import com.syvivio.domain.Category
import com.syvivio.domain.Play
import com.syvivio.domain.PlayBook
import com.syvivio.domain.SortMode
import com.syvivio.domain.State
import com.syvivio.domain.Team
import com.syvivio.domain.TeamUnit
import com.syvivio.domain.base.Answer
import com.syvivio.domain.extensions.isArchived
import com.syvivio.domain.extensions.now
import com.syvivio.getFullScreenSizeInfo
import com.syvivio.isDesktopLayout
import com.syvivio.presentation.AppViewModel
import com.syvivio.presentation.components.EmptyState
import com.syvivio.presentation.components.ErrorState
import com.syvivio.presentation.components.FootballLoading
import com.syvivio.presentation.components.NxAlertDialog
import com.syvivio.presentation.components.NxCheckRow
import com.syvivio.presentation.components.PrimaryButton
import com.syvivio.presentation.components.SaveConflictScope
import com.syvivio.presentation.components.SecondaryButton
import com.syvivio.presentation.components.SelectTeamsDialog
import com.syvivio.presentation.components.collectLoadedTeam
import com.syvivio.presentation.components.onRightClick
import com.syvivio.presentation.components.selectOrOpenClickable
import com.syvivio.presentation.features.components.playground.EditStringDialog
import com.syvivio.presentation.features.components.playground.PlaygroundComponent
import com.syvivio.presentation.features.libraryfilters.ArchiveFilter
import com.syvivio.presentation.features.libraryfilters.CategoryFilterList
import com.syvivio.presentation.features.libraryfilters.CollapsibleFilterSection
import com.syvivio.presentation.features.libraryfilters.LibraryFilterCounts
import com.syvivio.presentation.features.libraryfilters.VisibilityFilter
import com.syvivio.presentation.features.playbooks.PlaybooksViewModel
import com.syvivio.presentation.theme.nxBlue
import com.syvivio.presentation.theme.nxGreen
import org.koin.compose.koinInject
import org.koin.compose.viewmodel.koinViewModel

/** The actions of one play's menu. */
internal enum class PlayMenuAction { Edit, AddToPlaybooks, Rename, ChangeCode, ChangeCategories, Delete }

/**
 * The team's plays: side, sort and filters, a grid of plays that opens a play or selects several
 * for the bulk actions, the FAB creating a play, and the dialogs of the menu and bulk actions.
 */
@Composable
fun PlaysScreen(
    navController: NavController,
    viewModel: PlaysViewModel = koinViewModel(),
    playbooksViewModel: PlaybooksViewModel = koinViewModel(),
    appViewModel: AppViewModel = koinInject(),
) {
    val navBackStackEntry by navController.currentBackStackEntryAsState()
    val teamId = navBackStackEntry?.arguments?.read { getStringOrNull("teamId") }
    val categoryFilter = navBackStackEntry?.arguments?.read { getStringOrNull("categoryId") }
    val hasCoachPermissions = appViewModel.hasCoachPermissions()

    val teamUnitState = remember { mutableStateOf(TeamUnit.Offense) }
    LaunchedEffect(teamId, categoryFilter) {
        playsScreenTeamUnitEffect(teamUnitState, appViewModel.currentTeamUnit ?: TeamUnit.Offense, teamId, viewModel, categoryFilter)
    }
    LaunchedEffect(teamId) { playsScreenTeamFetchEffect(teamId, playbooksViewModel) }
    LaunchedEffect(hasCoachPermissions) { resetFiltersEffect(hasCoachPermissions, viewModel) }
    val topBarQuery = appViewModel.searchQuery.collectAsState()
    LaunchedEffect(topBarQuery.value) { searchQuerySyncEffect(viewModel, topBarQuery) }

    val createDialog = remember { mutableStateOf(false to "") }
    LaunchedEffect(Unit) { playsScreenFabEffect(appViewModel, createDialog, viewModel) }
    val createdPlay = viewModel.createdPlayState.collectAsState()
    LaunchedEffect(createdPlay.value) { handleCreatedPlay(createdPlay, viewModel, appViewModel) }

    val selectedItems = remember { mutableStateOf<List<Play>>(emptyList()) }
    val showMultipleSelectionOptions = remember { mutableStateOf(false) }
    val selectedId = remember { mutableStateOf<String?>(null) }
    LaunchedEffect(Unit) { collectMenuClicks(appViewModel, selectedItems, showMultipleSelectionOptions) }

    val dataState = viewModel.playsListState.collectAsState()
    LaunchedEffect(dataState.value, selectedItems.value) { updatePlaysSubtitle(dataState, selectedItems, appViewModel) }
    val shownPlays = (dataState.value as? Answer.Success)?.data?.sortedAndFilteredPlays
    LaunchedEffect(shownPlays) {
        shownPlays?.let { syncVisibleSelection(it, selectedItems.value) { selection -> selectedItems.value = selection } }
    }

    val deleteError = viewModel.deleteError.collectAsState()
    LaunchedEffect(deleteError.value) { deleteErrorSnackbarEffect(deleteError, appViewModel, viewModel) }
    val saveState = viewModel.getSaveState().collectAsState()
    LaunchedEffect(saveState.value) {
        when (val answer = saveState.value) {
            null, Answer.Loading, is Answer.Conflict -> Unit
            is Answer.Success -> viewModel.clearSaveState()
            else -> {
                viewModel.clearSaveState()
                appViewModel.showSnackbar((answer as? Answer.Error)?.message ?: "We couldn't save the plays. Please try again.")
            }
        }
    }

    val contentReady = remember { mutableStateOf(false) }
    val lifecycleOwner = LocalLifecycleOwner.current
    LaunchedEffect(lifecycleOwner) { contentReadyEffect(lifecycleOwner, contentReady) }

    var addToPlaybooks by remember { mutableStateOf<List<Play>?>(null) }
    var copyTo by remember { mutableStateOf<List<Play>?>(null) }
    var bulkCategories by remember { mutableStateOf<Pair<BulkCategoryMode, List<Play>>?>(null) }
    var renamed by remember { mutableStateOf<Play?>(null) }
    var recoded by remember { mutableStateOf<Play?>(null) }
    var recategorized by remember { mutableStateOf<Play?>(null) }

    val onPlayAction: (Play, PlayMenuAction) -> Unit = { play, action ->
        when (action) {
            PlayMenuAction.Edit -> appViewModel.navigateToPlayDetail(play)
            PlayMenuAction.AddToPlaybooks -> addToPlaybooks = listOf(play)
            PlayMenuAction.Rename -> renamed = play
            PlayMenuAction.ChangeCode -> recoded = play
            PlayMenuAction.ChangeCategories -> recategorized = play
            PlayMenuAction.Delete -> viewModel.requestDelete(listOf(play))
        }
    }
    val onSelectionAction: (PlaySelectionAction) -> Unit = { action ->
        val plays = selectedItems.value
        val playsTeamId = plays.firstOrNull()?.teamId
        if (playsTeamId != null) when (action) {
            PlaySelectionAction.Duplicate -> viewModel.addPlays(playsTeamId, plays.map { it.duplicate() })
            PlaySelectionAction.CopyTo -> copyTo = plays
            PlaySelectionAction.AddToPlaybooks -> addToPlaybooks = plays
            PlaySelectionAction.AddCategories -> bulkCategories = BulkCategoryMode.Add to plays
            PlaySelectionAction.RemoveCategories -> bulkCategories = BulkCategoryMode.Remove to plays
            PlaySelectionAction.ShowToPlayers -> viewModel.updatePlays(
                playsTeamId,
                plays.filter { it.state == State.Admin }.map { it.copy(state = State.Visible, updatedAt = now()) },
            )
            PlaySelectionAction.HideFromPlayers -> viewModel.updatePlays(
                playsTeamId,
                plays.filter { it.state == State.Visible }.map { it.copy(state = State.Admin, updatedAt = now()) },
            )
            PlaySelectionAction.Archive -> viewModel.archivePlays(playsTeamId, plays.filterNot { it.isArchived() }, archive = true)
            PlaySelectionAction.Unarchive -> viewModel.archivePlays(playsTeamId, plays.filter { it.isArchived() }, archive = false)
            PlaySelectionAction.Delete -> viewModel.requestDelete(plays)
        }
        selectedItems.value = emptyList()
    }

    SaveConflictScope(viewModel.saveConflicts, playbooksViewModel.saveConflicts, team = viewModel.teamState.collectLoadedTeam()) {
        Box(Modifier.fillMaxSize()) {
            when (val answer = dataState.value) {
                is Answer.Success -> if (getFullScreenSizeInfo().isDesktopLayout()) {
                    PlaysDesktopLayout(
                        answer.data, viewModel, hasCoachPermissions, contentReady.value,
                        selectedItems, selectedId, onPlayAction, onSelectionAction,
                    )
                } else {
                    PlaysTabletLayout(
                        answer.data, viewModel, hasCoachPermissions, contentReady.value,
                        selectedItems, selectedId, onPlayAction, onSelectionAction,
                    )
                }
                Answer.Loading -> FootballLoading(Modifier.align(Alignment.Center))
                else -> ErrorState(
                    "Couldn't load the plays. Check your connection.",
                    onRetry = { teamId?.let { viewModel.getPlaysData(it, teamUnitState.value, categoryFilter) } },
                    modifier = Modifier.align(Alignment.Center),
                )
            }
        }

        val data = (dataState.value as? Answer.Success)?.data
        if (data != null && createDialog.value.first) {
            val allFormations by viewModel.allFormationsState.collectAsState()
            CreatePlayDialog(
                team = data.team,
                teamUnit = viewModel.sideFilter.collectAsState().value ?: teamUnitState.value,
                name = createDialog.value.second,
                formations = (allFormations as? Answer.Success)?.data ?: data.formations,
                categories = data.categories.keys.toList(),
                onDismiss = { createDialog.value = false to "" },
                onCreate = { play ->
                    viewModel.addPlay(play)
                    createDialog.value = false to ""
                },
                viewModel = viewModel,
            )
        }
        viewModel.pendingDeletion.collectAsState().value?.let { deletion ->
            DeletePlaysDialog(deletion, onConfirm = viewModel::confirmDelete, onDismiss = viewModel::dismissDelete)
        }
        addToPlaybooks?.let { plays ->
            val playbooks = (playbooksViewModel.sortedPlaybooks.collectAsState().value as? Answer.Success<List<PlayBook>>)?.data.orEmpty()
            AddSelectionToPlaybooksDialog(
                plays = plays,
                playbooks = playbooks,
                onDismiss = { addToPlaybooks = null },
                onConfirm = { books ->
                    if (books.isNotEmpty()) playbooksViewModel.updatePlayBooks(books.first().teamId, books)
                    addToPlaybooks = null
                },
            )
        }
        copyTo?.let { plays ->
            SelectTeamsDialog(
                excludeTeam = { it.id == plays.first().teamId },
                onDismiss = { copyTo = null },
                onConfirmation = { teamIds ->
                    teamIds.forEach { id -> viewModel.addPlays(id, plays.map { it.duplicate(id).copy(name = it.name) }) }
                    copyTo = null
                },
            )
        }
        if (data != null) bulkCategories?.let { (mode, plays) ->
            BulkPlayCategoriesDialog(
                mode = mode,
                plays = plays,
                allCategories = data.categories.keys.toList(),
                onDismiss = { bulkCategories = null },
                onConfirm = { changed ->
                    if (changed.isNotEmpty()) viewModel.updatePlays(changed.first().teamId, changed)
                    bulkCategories = null
                },
            )
        }
        renamed?.let { play ->
            EditStringDialog(
                title = "Rename play",
                fieldName = "Name",
                string = play.name,
                onDismiss = { renamed = null },
                onEditComplete = { name ->
                    // An empty name is refused; the dialog stays open.
                    if (name.isNotBlank()) {
                        viewModel.updatePlays(play.teamId, listOf(play.copy(name = name.trim(), updatedAt = now())))
                        renamed = null
                    }
                },
            )
        }
        recoded?.let { play ->
            EditStringDialog(
                title = "Change code",
                fieldName = "Code",
                string = play.code,
                onDismiss = { recoded = null },
                onEditComplete = { code ->
                    viewModel.updatePlays(play.teamId, listOf(play.copy(code = code.trim().ifBlank { null }, updatedAt = now())))
                    recoded = null
                },
            )
        }
        if (data != null) recategorized?.let { play ->
            PlayCategoriesDialog(
                play = play,
                categories = data.categories.keys.filter { it.teamUnit == play.teamUnit },
                onDismiss = { recategorized = null },
                onConfirm = { categories ->
                    viewModel.updatePlays(play.teamId, listOf(play.copy(categories = categories, updatedAt = now())))
                    recategorized = null
                },
            )
        }
    }
}

/** Ticks the categories of one play; Save hands back the ticked ones. */
@Composable
private fun PlayCategoriesDialog(
    play: Play,
    categories: List<Category>,
    onDismiss: () -> Unit,
    onConfirm: (List<Category>) -> Unit,
) {
    var chosen by remember(play) { mutableStateOf(play.categories.filter { c -> categories.any { it.id == c.id } }) }
    NxAlertDialog(
        onDismissRequest = onDismiss,
        title = "Categories of ${play.name}",
        confirmButton = { PrimaryButton(text = "Save", onClick = { onConfirm(chosen) }) },
        dismissButton = { SecondaryButton(text = "Cancel", onClick = onDismiss) },
    ) {
        if (categories.isEmpty()) Text("No categories for this side yet.")
        Column {
            categories.forEach { category ->
                NxCheckRow(
                    label = category.name,
                    checked = chosen.any { it.id == category.id },
                    onCheckedChange = { checked ->
                        chosen = if (checked) chosen + category else chosen.filterNot { it.id == category.id }
                    },
                )
            }
        }
    }
}

/**
 * Side, sort, formation, category, archive and visibility filters of the plays list; archive and
 * visibility only for coaches.
 */
@Composable
internal fun PlaysFilterPanel(
    data: PlaysViewModel.PlaysListUIData,
    viewModel: PlaysViewModel,
    hasCoachPermissions: Boolean,
    modifier: Modifier = Modifier,
) {
    val side by viewModel.sideFilter.collectAsState()
    val sortMode by viewModel.sortedMode.collectAsState()
    val formationFilter by viewModel.formationFilter.collectAsState()
    val otherFormation by viewModel.otherFormationFilter.collectAsState()
    val archiveFilter by viewModel.archiveFilter.collectAsState()
    val visibilityFilter by viewModel.visibilityFilter.collectAsState()
    Column(modifier, verticalArrangement = Arrangement.spacedBy(8.dp)) {
        Text("Side", style = MaterialTheme.typography.titleSmall)
        FlowRow(horizontalArrangement = Arrangement.spacedBy(4.dp)) {
            FilterChip(side == null, { viewModel.setSideFilter(null) }, label = { Text("All (${data.offenseCount + data.defenseCount})") })
            FilterChip(side == TeamUnit.Offense, { viewModel.setSideFilter(TeamUnit.Offense) }, label = { Text("Offense (${data.offenseCount})") })
            FilterChip(side == TeamUnit.Defense, { viewModel.setSideFilter(TeamUnit.Defense) }, label = { Text("Defense (${data.defenseCount})") })
        }
        var sortMenuOpen by remember { mutableStateOf(false) }
        Box {
            TextButton(onClick = { sortMenuOpen = true }) { Text("Sort: ${sortMode.label()}") }
            DropdownMenu(expanded = sortMenuOpen, onDismissRequest = { sortMenuOpen = false }) {
                SortMode.entries.forEach { mode ->
                    DropdownMenuItem(
                        text = { Text(mode.label()) },
                        onClick = {
                            viewModel.setSortMode(mode)
                            sortMenuOpen = false
                        },
                    )
                }
            }
        }
        CollapsibleFilterSection(
            title = "Formation",
            activeCount = formationFilter.size + if (otherFormation) 1 else 0,
            onClear = viewModel::clearFormationFilter,
        ) {
            Column {
                data.formationOptions.forEach { option ->
                    NxCheckRow(
                        label = "${option.label} (${option.playCount})",
                        checked = formationFilter.any { it.id == option.formation.id },
                        onCheckedChange = { viewModel.toggleFormationFilter(option.formation) },
                    )
                }
                if (data.otherFormationCount > 0 || otherFormation) {
                    NxCheckRow(
                        label = "Other (${data.otherFormationCount})",
                        checked = otherFormation,
                        onCheckedChange = { viewModel.toggleOtherFormationFilter() },
                    )
                }
            }
        }
        CategoryFilterList(
            options = data.categoryFilterOptions,
            onModeChange = { category, mode -> viewModel.setCategoryFilterMode(category.id, mode) },
            onClear = viewModel::clearCategoryFilter,
        )
        if (hasCoachPermissions) {
            Text("Status", style = MaterialTheme.typography.titleSmall)
            FlowRow(horizontalArrangement = Arrangement.spacedBy(4.dp)) {
                ArchiveFilter.entries.forEach { filter ->
                    FilterChip(
                        archiveFilter == filter,
                        { viewModel.setArchiveFilter(filter) },
                        label = { Text("${filter.label} (${data.filterCounts.count(filter)})") },
                    )
                }
            }
            Text("Visibility", style = MaterialTheme.typography.titleSmall)
            FlowRow(horizontalArrangement = Arrangement.spacedBy(4.dp)) {
                VisibilityFilter.entries.forEach { filter ->
                    FilterChip(
                        visibilityFilter == filter,
                        { viewModel.setVisibilityFilter(filter) },
                        label = { Text("${filter.label} (${data.filterCounts.count(filter)})") },
                    )
                }
            }
        }
        TextButton(onClick = viewModel::resetFilters) { Text("Reset filters") }
    }
}

private fun LibraryFilterCounts.count(filter: ArchiveFilter) = when (filter) {
    ArchiveFilter.ACTIVE -> activeOnly
    ArchiveFilter.ALL -> anyArchive
    ArchiveFilter.ARCHIVED -> archivedOnly
}

private fun LibraryFilterCounts.count(filter: VisibilityFilter) = when (filter) {
    VisibilityFilter.VISIBLE -> visibleOnly
    VisibilityFilter.ALL -> anyVisibility
    VisibilityFilter.HIDDEN -> hiddenOnly
}

private fun SortMode.label(): String = when (this) {
    SortMode.NAME_ASC -> "Name (A-Z)"
    SortMode.NAME_DESC -> "Name (Z-A)"
    SortMode.CODE_ASC -> "Code (A-Z)"
    SortMode.CODE_DESC -> "Code (Z-A)"
    SortMode.CREATED_ASC -> "Created (oldest first)"
    SortMode.CREATED_DESC -> "Created (newest first)"
    SortMode.UPDATED_ASC -> "Updated (oldest first)"
    SortMode.UPDATED_DESC -> "Updated (newest first)"
    SortMode.FORMATION_ASC -> "Formation"
    SortMode.FORMATION_DESC -> "Formation (reversed)"
}

/** The bulk actions that apply to [plays]. */
internal fun selectionActionsFor(plays: List<Play>): List<PlaySelectionAction> =
    PlaySelectionAction.entries.filter { action ->
        when (action) {
            PlaySelectionAction.RemoveCategories -> plays.any { it.categories.isNotEmpty() }
            PlaySelectionAction.ShowToPlayers -> plays.any { it.state == State.Admin }
            PlaySelectionAction.HideFromPlayers -> plays.any { it.state == State.Visible }
            PlaySelectionAction.Archive -> plays.any { !it.isArchived() }
            PlaySelectionAction.Unarchive -> plays.any { it.isArchived() }
            else -> true
        }
    }

/**
 * The plays as cards with a field preview. A click selects a play and a click on the selected one
 * (or a double click) opens it; coaches toggle with Cmd/Ctrl-click or a long press, extend with
 * Shift-click, and open [menu] with the card's button or a right click.
 */
@Composable
internal fun PlaysGrid(
    plays: List<Play>,
    team: Team,
    hasCoachPermissions: Boolean,
    contentReady: Boolean,
    selectedItems: MutableState<List<Play>>,
    selectedId: MutableState<String?>,
    minCellWidth: Dp,
    onOpen: (Play) -> Unit,
    modifier: Modifier = Modifier,
    menu: @Composable (play: Play, expanded: Boolean, onDismiss: () -> Unit) -> Unit,
) {
    when {
        !contentReady -> Box(modifier) { FootballLoading(Modifier.align(Alignment.Center)) }
        plays.isEmpty() -> Box(modifier) {
            EmptyState(
                Icons.Default.Inbox,
                "No plays here",
                if (hasCoachPermissions) "Create one with the + button, or change the filters." else "Change the filters to see more plays.",
                Modifier.align(Alignment.Center),
            )
        }
        else -> LazyVerticalGrid(
            columns = GridCells.Adaptive(minCellWidth),
            modifier = modifier,
            contentPadding = PaddingValues(12.dp),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            items(plays, key = { it.id }) { play ->
                val selection = selectedItems.value
                val onSelectionChange: (List<Play>) -> Unit = { selectedItems.value = it }
                val focused = plays.firstOrNull { it.id == selectedId.value }
                val isSelected = selection.any { it.id == play.id } || (selection.isEmpty() && focused?.id == play.id)
                var menuOpen by remember { mutableStateOf(false) }
                Card(
                    modifier = Modifier
                        .fillMaxWidth()
                        .onRightClick { if (hasCoachPermissions) menuOpen = true }
                        .selectOrOpenClickable(
                            isSelected = isSelected,
                            onSelect = ClearSelectionAction(play, onSelectionChange, selectedId),
                            onOpen = PlayOpenAction(play, onOpen, selectedId),
                            onToggleSelect = if (hasCoachPermissions) TogglePlaySelection(onSelectionChange, selection, focused, play, selectedId) else null,
                            onExtendSelect = if (hasCoachPermissions) RangePlaySelection(onSelectionChange, plays, focused, play) else null,
                            isMultiSelecting = selection.isNotEmpty(),
                        ),
                    colors = if (isSelected) CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.secondaryContainer)
                    else CardDefaults.cardColors(),
                ) {
                    PlayCardContent(play, team, hasCoachPermissions, onMenu = { menuOpen = true }) {
                        menu(play, menuOpen) { menuOpen = false }
                    }
                }
            }
        }
    }
}

@Composable
private fun PlayCardContent(
    play: Play,
    team: Team,
    hasCoachPermissions: Boolean,
    onMenu: () -> Unit,
    menu: @Composable () -> Unit,
) {
    Column {
        Row(Modifier.padding(start = 12.dp), verticalAlignment = Alignment.CenterVertically) {
            Box(Modifier.size(8.dp).background(if (play.teamUnit == TeamUnit.Offense) nxGreen else nxBlue, CircleShape))
            Text(
                play.name,
                modifier = Modifier.weight(1f).padding(horizontal = 8.dp),
                fontWeight = FontWeight.SemiBold,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )
            play.code?.takeIf { it.isNotBlank() }?.let {
                Text(it, style = MaterialTheme.typography.labelMedium, color = MaterialTheme.colorScheme.onSurfaceVariant)
            }
            if (hasCoachPermissions) {
                Box {
                    IconButton(onClick = onMenu) { Icon(Icons.Default.MoreVert, contentDescription = "More") }
                    menu()
                }
            } else {
                Box(Modifier.height(48.dp))
            }
        }
        // Little of the field behind the line is shown, so the routes fit the card.
        Box(Modifier.fillMaxWidth().height(220.dp).padding(horizontal = 8.dp).clipToBounds()) {
            PlaygroundComponent(remember(play) { mutableStateOf(play) }, team, emptyList(), yardsBehind = 8)
        }
        Text(
            listOfNotNull(
                play.formation.name.ifBlank { null },
                play.categories.joinToString { it.name }.ifBlank { null },
                "Hidden from players".takeIf { play.state == State.Admin },
                "Archived".takeIf { play.isArchived() },
            ).joinToString(" · "),
            style = MaterialTheme.typography.bodySmall,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
            modifier = Modifier.padding(12.dp),
        )
    }
}
