/*
 * Drives the playbook detail screen. It reads the team and playbook ids from the route, loads the
 * playbook, and shows either the saved playbook or the view model's editing draft for the same id.
 * The top bar, navigation icon and FAB are set through the app view model and change with the
 * editing flag. Every exit from editing goes through one path that asks before dropping unsaved
 * edits. The private content composable filters the plays and lays them out either under numbering
 * page headers or as one grid that can be reordered by drag.
 */
package com.syvivio.presentation.features.playbooks

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.lazy.grid.itemsIndexed
import androidx.compose.foundation.lazy.grid.rememberLazyGridState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.ArrowDownward
import androidx.compose.material.icons.filled.ArrowUpward
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material.icons.filled.Inbox
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.savedstate.read
import com.syvivio.domain.Play
import com.syvivio.domain.PlayBook
import com.syvivio.domain.State
import com.syvivio.domain.Team
import com.syvivio.domain.base.Answer
import com.syvivio.domain.history.ContentEntityType
import com.syvivio.domain.numbering.PlayCodeFormat
import com.syvivio.domain.numbering.ResolvedNumbering
import com.syvivio.domain.numbering.ResolvedPage
import com.syvivio.getFullScreenSizeInfo
import com.syvivio.isDesktopLayout
import com.syvivio.presentation.AppViewModel
import com.syvivio.presentation.NavigationIcon
import com.syvivio.presentation.Strings
import com.syvivio.presentation.base.RemoteChangeWatcher
import com.syvivio.presentation.base.savedVersionOf
import com.syvivio.presentation.components.EmptyState
import com.syvivio.presentation.components.ErrorState
import com.syvivio.presentation.components.FootballLoading
import com.syvivio.presentation.components.LocalTopBarActionsSetter
import com.syvivio.presentation.components.MergeNoticeSnackbar
import com.syvivio.presentation.components.PrimaryButton
import com.syvivio.presentation.components.SaveConflictScope
import com.syvivio.presentation.components.SecondaryButton
import com.syvivio.presentation.components.TwoOptionDialog
import com.syvivio.presentation.components.TwoOptionDialogData
import com.syvivio.presentation.components.collectLoadedTeam
import com.syvivio.presentation.components.history.ContentHistoryHost
import com.syvivio.presentation.components.history.ContentHistoryViewModel
import com.syvivio.presentation.components.history.HistoryTarget
import com.syvivio.presentation.components.history.RemoteChangeHost
import com.syvivio.presentation.features.playbooks.numbering.PageHeaderActions
import com.syvivio.presentation.features.playbooks.numbering.PlayNumberingDialog
import com.syvivio.presentation.features.playbooks.numbering.detailPages
import com.syvivio.presentation.features.playbooks.numbering.isGroupedByPage
import com.syvivio.presentation.features.playbooks.numbering.pageHeaderDescription
import com.syvivio.presentation.features.playbooks.numbering.pageRange
import com.syvivio.presentation.features.playbooks.numbering.problemMessage
import com.syvivio.presentation.navigation.TeamContentRoutes
import kotlinx.coroutines.launch
import org.koin.compose.koinInject
import org.koin.compose.viewmodel.koinViewModel

/**
 * One playbook: its plays, grouped by numbering page when it has pages, with category and
 * formation filters. The FAB starts editing and then adds plays; while editing, plays are
 * reordered by drag and removed with undo, and back asks before unsaved edits are dropped.
 */
@Composable
fun PlayBookDetailScreen(
    navController: NavController,
    viewModel: PlaybooksViewModel = koinViewModel(),
    appViewModel: AppViewModel = koinInject(),
    historyViewModel: ContentHistoryViewModel = koinViewModel(),
) {
    // The back stack entry is observed as state, so the ids and route are read again whenever the
    // back stack changes.
    val navBackStackEntry by navController.currentBackStackEntryAsState()
    // The id is null when the entry or the argument is missing. A null playBookId matches no
    // loaded playbook below.
    val teamId = navBackStackEntry?.arguments?.read { getStringOrNull("teamId") }
    val playBookId = navBackStackEntry?.arguments?.read { getStringOrNull("playBookId") }
    // The route is compared with the playbook detail route so the title, icon, FAB and top-bar
    // effects act only while this screen is current.
    val route = navBackStackEntry?.destination?.route
    val setTopBarActions = LocalTopBarActionsSetter.current

    // Keyed on both ids, so opening another playbook reloads it. The loader is built and then
    // invoked at once.
    LaunchedEffect(teamId, playBookId) { LoadPlaybook(teamId, playBookId, viewModel)() }
    // The effect is rebuilt only when a different view model is supplied. Its disposal runs when
    // the screen leaves composition.
    DisposableEffect(viewModel) { PlayBookDetailDisposable(viewModel) }

    val playBookState = viewModel.playBookState.collectAsState()
    val editingState = viewModel.editingPlaybook.collectAsState()
    // Only a successful answer for this id counts, so a playbook still held from an earlier visit
    // is never shown here.
    val stored = (playBookState.value as? Answer.Success)?.data?.takeIf { it.id == playBookId }
    val editing = editingState.value?.takeIf { it.id == playBookId }
    // The draft, when present, replaces the saved playbook on screen.
    val shown = editing ?: stored
    // Long-lived collectors and top-bar lambdas read this to get the current book without being
    // restarted.
    val latestShown = rememberUpdatedState(shown)
    val isEditing = editing != null
    // Permission gates the rename, the FAB and the numbering button, while isEditing gates the
    // per-play remove buttons.
    val canEdit = appViewModel.hasCoachPermissions()
    val team = viewModel.teamState.collectLoadedTeam()
    val numbering by viewModel.detailNumbering.collectAsState()
    val numberingError by viewModel.numberingError.collectAsState()
    val savesInFlight by viewModel.savesInFlight.collectAsState()
    val completion by viewModel.saveConflicts.completion.collectAsState()

    // The team data is fetched again whenever the team or the loaded playbook's unit changes.
    LaunchedEffect(teamId, stored?.teamUnit) { FetchPlaybookTeamData(teamId, stored?.teamUnit, viewModel)() }
    // A playbook created a moment ago opens straight into editing.
    LaunchedEffect(playBookState.value, editingState.value) {
        AdoptEditingPlaybook(playBookState, editingState, appViewModel, viewModel)()
    }

    var renaming by remember { mutableStateOf(false) }
    // The screen name follows the shown name, including a draft's rename.
    LaunchedEffect(shown?.name) { shown?.name?.let(appViewModel::updateScreenName) }
    // Rename is offered from the title only on this route, only to coaches, and only after the
    // playbook has loaded.
    LaunchedEffect(route, canEdit, stored != null) {
        if (route == TeamContentRoutes.PLAYBOOK_DETAIL && canEdit && stored != null) {
            appViewModel.setScreenTitleRename { renaming = true }
        }
    }

    // While editing, back is intercepted so unsaved edits are confirmed first.
    var confirmDiscard by remember { mutableStateOf<(() -> Unit)?>(null) }
    // With unsaved edits, the continuation is parked for the discard dialog. Otherwise the draft
    // is cleared and the continuation runs at once. For example, Cancel passes a no-op and stays
    // on the screen, while the menu passes popBackStack and leaves.
    val leaveEditing: (() -> Unit) -> Unit = { then ->
        if (viewModel.hasUnsavedPlaybookEdits()) {
            confirmDiscard = then
        } else {
            viewModel.setEditingPlaybook(null)
            then()
        }
    }
    // While editing, back is intercepted and the FAB turns from Edit into Add. Readers keep their
    // FAB unchanged.
    LaunchedEffect(route, isEditing) {
        if (route != TeamContentRoutes.PLAYBOOK_DETAIL) return@LaunchedEffect
        appViewModel.setNavigationIcon(if (isEditing) NavigationIcon.BACK_INTERCEPT else NavigationIcon.BACK)
        if (canEdit) appViewModel.setFabButton(if (isEditing) Icons.Default.Add else Icons.Default.Edit)
    }
    // This collector starts once and is never restarted, so each menu click checks the live draft
    // and the current destination itself.
    LaunchedEffect(Unit) {
        appViewModel.menuClickedFlow.collect {
            if (viewModel.editingPlaybook.value != null && navController.currentDestination?.route == TeamContentRoutes.PLAYBOOK_DETAIL) {
                leaveEditing { navController.popBackStack() }
            }
        }
    }

    // A null page id means no particular page, and page headers pass their own id. prepareAddPlays
    // runs before navigating. latestShown lets callers created earlier still open the current
    // book.
    val onAddPlays: (String?) -> Unit = { pageId ->
        viewModel.prepareAddPlays(pageId)
        latestShown.value?.let(appViewModel::navigateToPlayBookSelectPlays)
    }
    // Collected for the screen's whole lifetime. The handler gets the state holders rather than
    // their values, so it sees later changes.
    LaunchedEffect(Unit) {
        appViewModel.fabClickedFlow.collect(FabClickHandler(editingState, { onAddPlays(null) }, viewModel, playBookState))
    }

    // The actions are rebuilt when the route, the editing flag or the shown playbook's id changes.
    // Nothing is set until a playbook is shown.
    LaunchedEffect(route, isEditing, shown?.id) {
        if (route != TeamContentRoutes.PLAYBOOK_DETAIL || latestShown.value == null) return@LaunchedEffect
        setTopBarActions {
            if (isEditing) {
                // The draft is collected inside the actions, so Save re-enables as the draft
                // changes without re-running the enclosing effect.
                val draft by viewModel.editingPlaybook.collectAsState()
                TextButton(onClick = { viewModel.openNumberingDialog() }) { Text("Numbering") }
                TextButton(onClick = { onAddPlays(null) }) { Text(Strings.EMPTY_PLAYBOOK_ADD_PLAYS) }
                // Cancel leaves editing but stays on the screen, asking first when there are
                // unsaved edits.
                TextButton(onClick = { leaveEditing {} }) { Text("Cancel") }
                // Save is enabled only for a draft that has unsaved edits.
                PrimaryButton(
                    text = "Save",
                    onClick = SaveEditingPlaybookAction(viewModel),
                    enabled = draft != null && viewModel.hasUnsavedPlaybookEdits(),
                )
            } else {
                // History opens on the version of the playbook shown at the moment of the tap.
                TextButton(onClick = {
                    latestShown.value?.let { book ->
                        historyViewModel.open(HistoryTarget(book.teamId, ContentEntityType.PlayBook, book.id, book.name, book.version))
                    }
                }) { Text("History") }
                TextButton(onClick = { latestShown.value?.let(appViewModel::navigateToPlayBookCallSheet) }) { Text("Play Call Sheet") }
                TextButton(onClick = { latestShown.value?.let(appViewModel::navigateToPlayBookWristband) }) { Text("Wristband") }
                // Outside editing, only coaches see the numbering action.
                if (canEdit) TextButton(onClick = { viewModel.openNumberingDialog() }) { Text("Numbering") }
            }
        }
    }

    // Leaves the screen once a later sync discards this playbook as deleted.
    val discardedVersions = viewModel.saveConflicts.loaded.collectAsState()
    // This baseline revision is captured once per playbook id and is 0 when nothing is loaded. It
    // is handed, together with the live revision, to popIfPlaybookDeleted.
    val discardedAtEntry = remember(playBookId) { discardedVersions.value?.revision ?: 0L }
    // The check runs again on every revision change, and only while an id is known.
    LaunchedEffect(discardedVersions.value?.revision) {
        if (playBookId != null) popIfPlaybookDeleted(discardedAtEntry, navController, discardedVersions, playBookId)
    }
    // Each playbook id gets a fresh, empty watcher slot. Nothing watches for remote changes until
    // the slot is seeded.
    val remoteChangesState = remember(playBookId) { mutableStateOf<RemoteChangeWatcher<PlayBook>?>(null) }
    // Seeded from the answer the load above gives, not from one held over from an earlier visit.
    LaunchedEffect(playBookId, stored?.id) {
        // Keyed on stored?.id, so seeding waits until the matching playbook has arrived.
        SeedRemoteChangeWatcher((viewModel.playBookState.value as? Answer.Success)?.data?.takeIf { it.id == playBookId }, remoteChangesState)()
    }

    val snackbarHostState = remember { SnackbarHostState() }
    val scope = rememberCoroutineScope()
    // A live flag for whether a draft exists, handed to undoRemovePlay.
    val isStillEditing = remember { derivedStateOf { editingState.value != null } }
    val onUpdate: (PlayBook) -> Unit = viewModel::setEditingPlaybook
    // This works only on the draft, so outside editing it does nothing. The play's position is
    // taken before removal and handed to the undo. For example, with plays A, B and C, removing B
    // records index 1 and leaves A and C. Archived plays are removed through a separate view model
    // call instead of a draft copy.
    val onRemove: (Play) -> Unit = { play ->
        viewModel.editingPlaybook.value?.let { draft ->
            val index = draft.plays.indexOfFirst { it.id == play.id }
            if (play.state == State.Archived) viewModel.removeArchivedPlayFromPlaybook(play.id)
            else onUpdate(draft.copy(plays = draft.plays.filter { it.id != play.id }))
            // The undo snackbar runs in the screen's scope. It gets the live draft, falling back
            // to the draft seen at removal once editing has ended.
            scope.launch {
                undoRemovePlay(snackbarHostState, play, index, onUpdate, isStillEditing, derivedStateOf { editingState.value ?: draft })
            }
        }
    }
    // Rename and delete open the numbering dialog aimed at the page, while move calls
    // moveNumberingPageAndSave directly.
    val pageActions = PageHeaderActions(
        onRename = { viewModel.openNumberingDialog(focusPageId = it) },
        onMove = viewModel::moveNumberingPageAndSave,
        onDelete = { viewModel.openNumberingDialog(deletePageId = it) },
        onAddPlays = onAddPlays,
    )

    SaveConflictScope(viewModel.saveConflicts, team = team) {
        Box(Modifier.fillMaxSize()) {
            Column(Modifier.fillMaxSize()) {
                // The host is composed only after the watcher is seeded. Its dirty flag follows
                // unsaved edits, and it is paused while any save is in flight.
                remoteChangesState.value?.let { watcher ->
                    RemoteChangeHost(
                        watcher = watcher,
                        latest = stored,
                        isDirty = viewModel.hasUnsavedPlaybookEdits(),
                        teamId = stored?.teamId ?: teamId ?: "",
                        type = ContentEntityType.PlayBook,
                        noun = "playbook",
                        historyViewModel = historyViewModel,
                        onReseed = ReseedEditingPlaybookAction(viewModel),
                        onClose = { navController.popBackStack() },
                        showMessage = appViewModel::showSnackbar,
                        modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp),
                        isSuspended = savesInFlight > 0,
                        ownSavedVersion = playBookId?.let { completion.savedVersionOf<PlayBook>(it) },
                    )
                }
                // A numbering error stays above the content until it is dismissed.
                numberingError?.let { error ->
                    Row(Modifier.fillMaxWidth().padding(horizontal = 16.dp), verticalAlignment = Alignment.CenterVertically) {
                        Text(error, color = MaterialTheme.colorScheme.error, modifier = Modifier.weight(1f))
                        TextButton(onClick = viewModel::clearNumberingError) { Text("Dismiss") }
                    }
                }
                when {
                    // Whatever is shown, draft or saved, is laid out here.
                    shown != null -> PlayBookDetailContent(
                        book = shown,
                        isEditing = isEditing,
                        canEdit = canEdit,
                        team = team,
                        numbering = numbering,
                        onPlayClick = appViewModel::navigateToPlayDetail,
                        onUpdate = onUpdate,
                        onRemove = onRemove,
                        onAddPlays = onAddPlays,
                        pageActions = pageActions,
                    )
                    // A success for a different id lands here, so a playbook left from an earlier
                    // visit shows a spinner instead of stale content.
                    playBookState.value is Answer.Loading || playBookState.value is Answer.Success ->
                        Box(Modifier.fillMaxSize()) { FootballLoading(Modifier.align(Alignment.Center)) }
                    else -> Box(Modifier.fillMaxSize()) {
                        // Retry builds the loader again for the same ids and runs it.
                        ErrorState(Strings.ERROR_LOAD_CONNECTION, LoadPlaybook(teamId, playBookId, viewModel)::invoke, Modifier.align(Alignment.Center))
                    }
                }
            }
            // Pinned to the bottom over the content, with the merge notice above the snackbar host
            // that shows the play-removal undo.
            Column(Modifier.align(Alignment.BottomCenter)) {
                MergeNoticeSnackbar(
                    mergeNotice = viewModel.mergeNotice,
                    onAcknowledge = { viewModel.consumeMergeNotice() },
                    onDismissed = appViewModel::onMergeNoticeDismissed,
                )
                SnackbarHost(snackbarHostState)
            }
        }

        PlayNumberingDialog(playbooksViewModel = viewModel, appViewModel = appViewModel)
        // Rename works on the shown book and closes the dialog either way.
        if (renaming) {
            shown?.let { book ->
                RenamePlayBookDialog(
                    name = book.name,
                    onDismiss = { renaming = false },
                    onRename = { name ->
                        // A rename during editing joins the draft, so saving the draft keeps it.
                        val draft = viewModel.editingPlaybook.value
                        if (draft != null) viewModel.setEditingPlaybook(draft.copy(name = name))
                        else viewModel.updatePlayBooks(book.teamId, listOf(book.copy(name = name)))
                        renaming = false
                    },
                )
            }
        }
        // The dialog is present while a continuation is parked. Keep editing only drops the
        // continuation.
        confirmDiscard?.let { then ->
            TwoOptionDialog(
                TwoOptionDialogData(
                    title = "Discard changes?",
                    body = "Your changes to this playbook are not saved.",
                    onDismiss = { confirmDiscard = null },
                    confirmButton = TwoOptionDialogData.ButtonData("Discard") {
                        // The draft is cleared before the continuation runs, so any exit it
                        // triggers finds no draft.
                        confirmDiscard = null
                        viewModel.setEditingPlaybook(null)
                        then()
                    },
                    cancelButton = TwoOptionDialogData.ButtonData("Keep editing") { confirmDiscard = null },
                ),
            )
        }
        // The history host needs a loaded team, and it draws in a canvas on desktop-sized layouts.
        team?.let { ContentHistoryHost(viewModel = historyViewModel, team = it, displayInCanvas = getFullScreenSizeInfo().isDesktopLayout()) }
    }
}

/**
 * The plays of [book]: a category/formation filter that dims the other plays, then the grid — by
 * numbering page when the book has pages, else one list that can be reordered by drag while
 * editing.
 */
@Composable
private fun PlayBookDetailContent(
    book: PlayBook,
    isEditing: Boolean,
    canEdit: Boolean,
    team: Team?,
    numbering: ResolvedNumbering?,
    onPlayClick: (Play) -> Unit,
    onUpdate: (PlayBook) -> Unit,
    onRemove: (Play) -> Unit,
    onAddPlays: (String?) -> Unit,
    pageActions: PageHeaderActions,
) {
    // The filter choices live only in this composable and survive recomposition; null means no
    // filter.
    var activeCategory by remember { mutableStateOf<String?>(null) }
    var activeFormation by remember { mutableStateOf<String?>(null) }
    // Category names are gathered across all plays, with duplicates dropped in first-seen order.
    val categories = book.plays.flatMap { it.categories }.map { it.name }.distinct()
    // Blank formation names get no chip.
    val formations = book.plays.map { it.formation.name }.filter { it.isNotBlank() }.distinct()
    // The predicate is null when neither filter is set, so every card is drawn as a match.
    // Otherwise both filters must hold: for example, category Red with formation Trips matches
    // only plays that have both.
    val matches: ((Play) -> Boolean)? = if (activeCategory == null && activeFormation == null) null else { play ->
        (activeCategory == null || play.categories.any { it.name == activeCategory }) &&
            (activeFormation == null || play.formation.name == activeFormation)
    }

    Column(Modifier.fillMaxSize()) {
        numbering?.problemMessage()?.let {
            Text(it, color = MaterialTheme.colorScheme.error, modifier = Modifier.padding(horizontal = 16.dp, vertical = 4.dp))
        }
        // The filter row appears only when there is something to pick.
        if (categories.isNotEmpty() || formations.isNotEmpty()) {
            FlowRow(Modifier.fillMaxWidth().padding(horizontal = 12.dp), horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                // Tapping the selected chip clears the filter, and tapping another chip selects
                // it. For example, with Red active, tapping Red gives null and tapping Blue gives
                // Blue.
                categories.forEach { name ->
                    FilterChip(
                        selected = activeCategory == name,
                        onClick = { activeCategory = name.takeIf { activeCategory != it } },
                        label = { Text(name) },
                    )
                }
                // Formations use the same toggle and combine with the category filter.
                formations.forEach { name ->
                    FilterChip(
                        selected = activeFormation == name,
                        onClick = { activeFormation = name.takeIf { activeFormation != it } },
                        label = { Text(name) },
                    )
                }
            }
        }
        // An empty playbook shows the empty state in place of the grid. Only coaches get the add
        // button, which adds plays to no particular page.
        if (book.plays.isEmpty()) {
            Column(Modifier.fillMaxSize(), horizontalAlignment = Alignment.CenterHorizontally, verticalArrangement = Arrangement.Center) {
                EmptyState(
                    Icons.Default.Inbox,
                    Strings.EMPTY_PLAYS_TITLE,
                    if (canEdit) Strings.EMPTY_PLAYBOOK_PLAYS_MESSAGE else Strings.EMPTY_PLAYBOOK_PLAYS_READER,
                )
                if (canEdit) SecondaryButton(text = Strings.EMPTY_PLAYBOOK_ADD_PLAYS, onClick = { onAddPlays(null) }, icon = Icons.Default.Add)
            }
        } else if (numbering.isGroupedByPage()) {
            // The pages come from the numbering, given the editing flag and the filter predicate.
            // This layout has no drag.
            val pages = numbering!!.detailPages(isEditing, matches)
            LazyVerticalGrid(
                columns = GridCells.Adaptive(240.dp),
                modifier = Modifier.fillMaxSize().padding(12.dp),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                // Each page adds a full-width header item and then its plays. Keys combine the
                // page and play ids, so a play listed on two pages still has a unique key.
                pages.forEach { page ->
                    item(key = "page:${page.page.id}", span = { GridItemSpan(maxLineSpan) }) {
                        // The total page count lets the header disable moves past the first and
                        // last page.
                        PageHeader(book, page, numbering.pages.size, canEdit, pageActions)
                    }
                    // The number shown is the play's numbering code read as an integer. It is 0
                    // when the play has no code or the code is not numeric.
                    items(page.plays, key = { "${page.page.id}:${it.id}" }) { play ->
                        BuilderPlayCard(
                            play = play,
                            index = numbering.codes[play.id]?.format(PlayCodeFormat.NUMBER)?.toIntOrNull() ?: 0,
                            team = team,
                            canEdit = isEditing,
                            isDragging = false,
                            isFiltered = matches?.invoke(play) ?: true,
                            onClick = { if (!isEditing) onPlayClick(play) },
                            onRemove = { onRemove(play) },
                        )
                    }
                }
            }
        } else {
            // The flat layout keeps a local copy of the plays, the dragged index and the
            // auto-scroll flags for the drag gesture.
            val gridState = rememberLazyGridState()
            // The copy lets a drag reorder the cards before the book changes. It is replaced
            // whenever book.plays changes.
            val items = remember { mutableStateOf(book.plays) }
            LaunchedEffect(book.plays) { items.value = book.plays }
            // The dragged index is null when no drag is in progress. It raises the card at that
            // position.
            val dragged = remember { mutableStateOf<Int?>(null) }
            val scrollingUp = remember { mutableStateOf(false) }
            val scrollingDown = remember { mutableStateOf(false) }
            // The measured grid size is updated on every resize and passed to the drag detector.
            val gridSize = remember { mutableStateOf(IntSize.Zero) }
            // Each effect restarts whenever its flag flips. The step is 20 downwards and -20
            // upwards.
            LaunchedEffect(scrollingDown.value) { autoScroll(gridState, 20f, scrollingDown) }
            LaunchedEffect(scrollingUp.value) { autoScroll(gridState, -20f, scrollingUp) }
            // Restarted only when the draft changes beyond its plays, so a drag survives its own
            // reorders.
            val dragKey = if (isEditing) book.copy(plays = emptyList()) else null
            LazyVerticalGrid(
                columns = GridCells.Adaptive(240.dp),
                state = gridState,
                modifier = Modifier.fillMaxSize().padding(12.dp)
                    .onSizeChanged { gridSize.value = it }
                    .pointerInput(dragKey) {
                        // Outside editing, dragKey is null and no gesture is installed, so the
                        // cards only respond to taps.
                        if (dragKey != null) {
                            // The detector gets the grid state, the drag and scroll holders, the
                            // measured size, onUpdate, the book and the local copy.
                            detectPlayBookDragGestures(gridState, dragged, scrollingUp, scrollingDown, gridSize, onUpdate, book, items)
                        }
                    },
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                // Numbers follow the local order, so they change live during a drag. Keys are play
                // ids, so each card keeps its identity as it moves.
                itemsIndexed(items.value, key = { _, play -> play.id }) { index, play ->
                    BuilderPlayCard(
                        play = play,
                        index = index + 1,
                        team = team,
                        canEdit = isEditing,
                        isDragging = dragged.value == index,
                        isFiltered = matches?.invoke(play) ?: true,
                        onClick = { if (!isEditing) onPlayClick(play) },
                        onRemove = { onRemove(play) },
                    )
                }
            }
        }
    }
}

/** A numbering page's header: colour, name, play count and code range; editors get its actions. */
@Composable
private fun PageHeader(book: PlayBook, page: ResolvedPage, pageCount: Int, canEdit: Boolean, actions: PageHeaderActions) {
    Row(Modifier.fillMaxWidth().padding(top = 8.dp), verticalAlignment = Alignment.CenterVertically) {
        // A dot drawn in the page's colour.
        Box(Modifier.size(14.dp).background(page.page.color, CircleShape))
        Spacer(Modifier.width(8.dp))
        Column(Modifier.weight(1f)) {
            Text(page.page.name, style = MaterialTheme.typography.titleSmall)
            // Shows the number of plays on the page, then the code range computed for this page of
            // the book.
            Text(
                "${Strings.playCount(page.plays.size)} · ${pageRange(book, page.page.id)}",
                style = MaterialTheme.typography.labelSmall,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
            )
        }
        if (canEdit) {
            // One description of the page is reused in the accessibility labels below.
            val description = pageHeaderDescription(page)
            IconButton(onClick = { actions.onAddPlays(page.page.id) }) { Icon(Icons.Default.Add, contentDescription = "Add plays to $description") }
            IconButton(onClick = { actions.onRename(page.page.id) }) { Icon(Icons.Default.Edit, contentDescription = "Rename $description") }
            // Move up targets index - 1 and is disabled for the first page.
            IconButton(onClick = { actions.onMove(page.page.id, page.index - 1) }, enabled = page.index > 0) {
                Icon(Icons.Default.ArrowUpward, contentDescription = "Move up")
            }
            // Move down targets index + 1 and is disabled for the last page.
            IconButton(onClick = { actions.onMove(page.page.id, page.index + 1) }, enabled = page.index < pageCount - 1) {
                Icon(Icons.Default.ArrowDownward, contentDescription = "Move down")
            }
            // Delete is disabled while only one page exists.
            IconButton(onClick = { actions.onDelete(page.page.id) }, enabled = pageCount > 1) {
                Icon(Icons.Default.Delete, contentDescription = "Delete $description")
            }
        }
    }
}
