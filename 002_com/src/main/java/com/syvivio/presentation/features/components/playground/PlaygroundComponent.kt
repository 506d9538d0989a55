/*
 * Builds the football field editor around a single `MutableState<Play>` and also serves as a plain
 * preview. Every edit goes through that state: the canvas, route overlay, top bar, tools, trays
 * and dialogs all read and write it, most changes through `PlayHistory` so they can be undone.
 * Helper states for the field, animation, route editor, dialogs and lock feedback are remembered
 * here and passed down. Effects keep them in step with the chosen tab, the lock preference and the
 * selected route holder. The layout decides whether tools and tray sit in side panels or in a
 * bottom sheet.
 */
package com.syvivio.presentation.features.components.playground

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.focusable
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.FilterChip
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.TextMeasurer
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.rememberTextMeasurer
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import com.syvivio.data.repositories.SettingsRepository
import com.syvivio.domain.Combo
import com.syvivio.domain.Football
import com.syvivio.domain.Formation
import com.syvivio.domain.FormationPlayer
import com.syvivio.domain.Play
import com.syvivio.domain.Route
import com.syvivio.domain.RouteType
import com.syvivio.domain.calculateFinalFieldMomentum
import com.syvivio.domain.Team
import com.syvivio.getPlatform
import com.syvivio.isMobile
import com.syvivio.presentation.extensions.PlayHistory
import com.syvivio.presentation.extensions.assignLibraryRoute
import com.syvivio.presentation.extensions.clearSelectedItems
import com.syvivio.presentation.extensions.drawRoute
import com.syvivio.presentation.extensions.getSelectedFootballs
import com.syvivio.presentation.extensions.getSelectedLines
import com.syvivio.presentation.extensions.getSelectedNotes
import com.syvivio.presentation.extensions.getSelectedPlayers
import com.syvivio.presentation.extensions.getSelectedShapes
import com.syvivio.presentation.extensions.removePlayers
import com.syvivio.presentation.features.routes.RouteEditMode
import com.syvivio.presentation.features.setting.SettingViewModel
import org.koin.compose.koinInject
import org.koin.compose.viewmodel.koinViewModel

/**
 * True while the editor's ROUTES tab is open; field taps then only pick route holders.
 */
internal var playgroundRoutesModeActive = false

/**
 * Height of the editor top bar; the field layout and the side panels start below it.
 */
private val TOP_BAR_HEIGHT = 56.dp
/**
 * Bottom space kept for the tools when they are not in a side rail.
 */
private val TOOLS_AREA_HEIGHT = 96.dp
/**
 * Bottom space kept for the tray when it is not in a side inspector; with neither side panel the
 * two add up to 208dp.
 */
private val TRAY_AREA_HEIGHT = 112.dp

/**
 * The field editor shared by plays, formations, routes and combos, and the read-only field
 * preview. Without [onSaveClick] or in [PlaygroundMode.PREVIEW] it only draws the play.
 * [maxWidth] is the width the caller measured; [yardsBehind] overrides how much field is shown
 * behind the line of scrimmage.
 */
@Composable
fun PlaygroundComponent(
    playState: MutableState<Play>,
    team: Team,
    routes: List<Route>,
    combos: List<Combo> = emptyList(),
    formations: List<Formation> = emptyList(),
    mode: PlaygroundMode = PlaygroundMode.PREVIEW,
    onSaveClick: (() -> Unit)? = null,
    onBackClick: (() -> Unit)? = null,
    onHistoryClick: (() -> Unit)? = null,
    routeControls: RouteEditorControls? = null,
    maxWidth: Dp? = null,
    isTablet: Boolean = false,
    isDesktop: Boolean = false,
    yardsBehind: Int? = null,
) {
    // Theme, grid and lock preferences come from the shared settings view model; hint flags are
    // read and written through the repository directly.
    val settings = koinViewModel<SettingViewModel>()
    val settingsRepository = koinInject<SettingsRepository>()
    val themeSettings by settings.themeState.collectAsState()
    // Kept as a `State` rather than a delegated value because the route overlay takes the state
    // itself.
    val isGridOn = settings.isPlaygroundGridOnState.collectAsState()
    val isLockOn by settings.isPlaygroundLockOnState.collectAsState()

    // Both are needed: a PLAY mode screen with no save callback still renders as a read-only
    // preview.
    val isEditorMode = mode != PlaygroundMode.PREVIEW && onSaveClick != null
    // Recomputed only when `mode` changes. The current tab then resets to the first one in the
    // list, so ROUTE mode, for example, opens on the routes tab.
    val editorModes = remember(mode) { editorModesFor(mode) }
    var editorMode by remember(mode) { mutableStateOf(editorModes.first()) }

    // Keyed on the state object, so handing in a different `MutableState` starts a fresh history;
    // `reset` runs once when the history is built.
    val history = remember(playState) { PlayHistory(playState).apply { reset() } }
    val fieldState = remember { PlaygroundFieldState(PlaygroundEditStatus.NONE) }
    val animation = remember { PlaygroundAnimationState(0, 0) }
    val routeEditor = remember { RouteEditorState() }
    // Seeded once from stored settings with the tabs whose hint was already dismissed, so those
    // hint cards never show.
    val dialogs = remember {
        PlaygroundDialogState(PlayEditorMode.entries.filter { settingsRepository.hasSeenHint(it) }.toSet())
    }
    val lockFeedback = remember { LockedFieldFeedbackState() }
    val focusRequester = remember { FocusRequester() }
    val textMeasurer = rememberTextMeasurer()
    // The dashed outline animation follows the field perimeter kept in `fieldState`.
    val pathEffect = rememberAnimatedDashPathEffectForPerimeter(fieldState.perimeter)

    val flags = playgroundEditorFlags(
        mode = mode,
        isEditorMode = isEditorMode,
        isRouteOnlyEditor = mode == PlaygroundMode.ROUTE,
        isFormationEditorMode = mode == PlaygroundMode.FORMATION,
        isComboEditorMode = mode == PlaygroundMode.COMBO,
        isTablet = isTablet,
        isDesktop = isDesktop,
    )
    // Colours come from the theme's field variant. Yards behind the line default to the team's
    // football type unless `yardsBehind` is passed.
    val field = PlaygroundFieldConfig(
        variant = themeSettings.fieldVariant,
        color = themeSettings.fieldVariant.grassColor,
        contentColor = themeSettings.fieldVariant.lineColor,
        yardsBehind = yardsBehind ?: team.footballType.fieldYardsBehind,
        isGridOn = isGridOn.value,
    )
    // The overlay only exists while the routes tab is open and a route edit is active.
    val routeEditing = isEditorMode && editorMode == PlayEditorMode.ROUTES &&
        routeEditor.creating.value.isActive()

    // The field lock follows the preference; leaving the preview tab stops the animation.
    LaunchedEffect(isLockOn, isEditorMode, editorMode) {
        // The global flag is rewritten on every change of these keys so field taps know whether
        // the routes tab is open.
        playgroundRoutesModeActive = isEditorMode && editorMode == PlayEditorMode.ROUTES
        // The lock beats the tab: with the lock on, every editor tab gets LOCK. With it off, the
        // preview tab keeps its current status and the other tabs get NONE. Outside the editor the
        // status is NONE.
        fieldState.editingMode.value = when {
            !isEditorMode -> PlaygroundEditStatus.NONE
            isLockOn -> PlaygroundEditStatus.LOCK
            editorMode == PlayEditorMode.PREVIEW -> fieldState.editingMode.value
            else -> PlaygroundEditStatus.NONE
        }
        // Leaving the routes tab drops any route edit, and leaving the preview tab stops playback.
        if (editorMode != PlayEditorMode.ROUTES) routeEditor.creating.value = RouteEditingState.Inactive
        if (editorMode != PlayEditorMode.PREVIEW) animation.isPlaying = false
    }
    // Started once for the whole composition. `snapshotFlow` emits whenever the tab changes, the
    // route edit state changes, or the id changes of the first selected player (or, with none, the
    // first selected football). `RouteEditingCollector` reacts to each emitted triple.
    LaunchedEffect(Unit) {
        snapshotFlow {
            Triple(
                editorMode,
                (playState.getSelectedPlayers().firstOrNull() ?: playState.getSelectedFootballs().firstOrNull())?.id,
                routeEditor.creating.value,
            )
        }.collect(RouteEditingCollector(routeEditor, playState))
    }
    // A holder picked or a path type switched loads that path into the route editor.
    LaunchedEffect(routeEditor.creating.value) {
        // The old draft is dropped before `syncAfterUndoRedo` reads the play again.
        routeEditor.route.value = null
        routeEditor.syncAfterUndoRedo(playState)
    }
    // Drives playback of the play's animation through `animation` and `fieldState`.
    PlaygroundAnimationPlaybackEffect(playState, team, fieldState, animation)

    // Undo and redo resync the route editor after the history moves, so the route editor is
    // reloaded from the restored play. The same lambdas serve the top bar and `routeControls`.
    val undo = {
        history.undo()
        routeEditor.syncAfterUndoRedo(playState)
    }
    val redo = {
        history.redo()
        routeEditor.syncAfterUndoRedo(playState)
    }
    // Reassigned on every composition so an outside caller always gets lambdas bound to this
    // history; the availability checks read the history at the time they are called.
    routeControls?.apply {
        onUndo = { undo() }
        onRedo = { redo() }
        isUndoAvailable = { history.canUndo }
        isRedoAvailable = { history.canRedo }
    }

    // Focusable with a requester so tools can move keyboard focus back to the editor through
    // `focusRequester`.
    Box(Modifier.fillMaxSize().focusRequester(focusRequester).focusable()) {
        BoxWithConstraints(Modifier.fillMaxSize()) {
            // The bottom padding reserves space for tools and tray unless side panels take them.
            // Neither reserved gives 96 + 112 = 208dp, the rail alone 112dp, the inspector alone
            // 96dp, and both 0dp. `maxWidth` from the caller is passed ahead of the measured
            // width.
            val layout = playgroundLayout(
                flags = flags,
                mode = mode,
                footballType = team.footballType,
                containerWidthDp = maxWidth,
                fallbackWidthDp = this.maxWidth,
                availableHeightDp = this.maxHeight,
                minBottomPaddingDp = 40.dp,
                topBarHeightPx = with(LocalDensity.current) { TOP_BAR_HEIGHT.roundToPx() },
                topInsetDp = if (isEditorMode) TOP_BAR_HEIGHT else 0.dp,
                editorBottomPaddingDp = (if (flags.reservesRail) 0.dp else TOOLS_AREA_HEIGHT) +
                    (if (flags.reservesInspector) 0.dp else TRAY_AREA_HEIGHT),
            )
            // The canvas takes input only in the editor and outside the preview tab, and
            // locked-field feedback fires only while the lock is on. A note tap stores the
            // position and clears `editingNote`, which opens the note dialog for a new note.
            PlaygroundFieldCanvas(
                playState = playState,
                team = team,
                mode = mode,
                history = history,
                fieldState = fieldState,
                animation = animation,
                routeEditor = routeEditor,
                field = field,
                layout = layout,
                isEditorMode = isEditorMode,
                interactive = isEditorMode && editorMode != PlayEditorMode.PREVIEW,
                onLockedInteraction = { if (isLockOn) lockFeedback.onLockedInteraction() },
                pathEffect = pathEffect,
                textMeasurer = textMeasurer,
                onNoteTap = { position ->
                    dialogs.pendingNotePosition = Offset(position.x, position.y)
                    dialogs.editingNote = null
                    dialogs.showNote = true
                },
            )
            // Placed after the canvas in the same box so it sits on top and receives taps first.
            if (routeEditing) {
                RouteEditingOverlay(playState, team, history, fieldState, routeEditor, layout, field, textMeasurer, isGridOn)
            }

            if (isEditorMode) {
                EditorTopBar(
                    title = playState.value.name,
                    onBackClick = onBackClick,
                    onRename = { dialogs.showRename = true },
                    history = history,
                    onUndo = undo,
                    onRedo = redo,
                    isGridOn = isGridOn.value,
                    onGridClick = { settings.togglePlaygroundGrid() },
                    isLockOn = isLockOn,
                    onLockClick = { settings.setPlaygroundLockOn(!isLockOn) },
                    onHistoryClick = onHistoryClick,
                    onSaveClick = onSaveClick,
                )
                // Tools and tray are built as lambdas so the same content can go into a side panel
                // or into the bottom sheet.
                val tools: @Composable () -> Unit = {
                    EditorTools(
                        editorModes = editorModes,
                        editorMode = editorMode,
                        onEditorModeChange = { editorMode = it },
                        mode = mode,
                        playState = playState,
                        team = team,
                        history = history,
                        fieldState = fieldState,
                        dialogs = dialogs,
                        focusRequester = focusRequester,
                        isLockOn = isLockOn,
                        lockFeedback = lockFeedback,
                        canPickFormation = formations.isNotEmpty(),
                    )
                }
                // The tray is followed by the hint card for the current tab. The hint is worded
                // for touch or pointer input, for the tool surface in use and for whether the
                // field is locked.
                val tray: @Composable () -> Unit = {
                    EditorTray(
                        editorMode = editorMode,
                        playState = playState,
                        team = team,
                        history = history,
                        fieldState = fieldState,
                        animation = animation,
                        routeEditor = routeEditor,
                        dialogs = dialogs,
                        showRouteSubTabs = mode != PlaygroundMode.ROUTE,
                    )
                    val hint = editorHintFor(
                        mode = editorMode,
                        toolSurface = if (flags.reservesRail) EditorToolSurface.SIDE_RAIL else EditorToolSurface.BOTTOM_TRAY,
                        inputStyle = if (getPlatform().isMobile()) EditorInputStyle.TOUCH else EditorInputStyle.POINTER,
                        fieldLocked = isLockOn,
                    )
                    if (editorMode !in dialogs.completedHintModes) {
                        // Dismissing the card stores the flag for later sessions and adds the tab
                        // to `completedHintModes`, so the card disappears at once.
                        EditorHintCard(hint) {
                            settingsRepository.setHasSeenHint(editorMode)
                            dialogs.completedHintModes = dialogs.completedHintModes + editorMode
                        }
                    }
                }
                // A reserved rail holds the tools at the top left, and a reserved inspector holds
                // the tray at the top right.
                if (flags.reservesRail) {
                    SidePanel(Modifier.align(Alignment.TopStart), layout.reservedRailDp) { tools() }
                }
                if (flags.reservesInspector) {
                    SidePanel(Modifier.align(Alignment.TopEnd), layout.reservedInspectorDp) { tray() }
                }
                // Whatever is not in a side panel goes into one scrollable bottom sheet whose
                // height is the layout's bottom padding.
                if (!flags.reservesRail || !flags.reservesInspector) {
                    Surface(
                        modifier = Modifier.align(Alignment.BottomCenter).fillMaxWidth().height(layout.bottomPadding),
                        color = MaterialTheme.colorScheme.surface,
                    ) {
                        Column(Modifier.padding(horizontal = 8.dp).verticalScroll(rememberScrollState())) {
                            if (!flags.reservesRail) tools()
                            if (!flags.reservesInspector) tray()
                        }
                    }
                }
                if (lockFeedback.isHintVisible) {
                    // Keyed on `pulseKey`, so a new locked interaction while the hint is shown
                    // restarts the timer before it hides.
                    LaunchedEffect(lockFeedback.pulseKey) {
                        kotlinx.coroutines.delay(LOCK_HINT_VISIBLE_FOR)
                        lockFeedback.hideHint()
                    }
                    Surface(
                        modifier = Modifier.align(Alignment.Center),
                        color = MaterialTheme.colorScheme.inverseSurface,
                        shape = MaterialTheme.shapes.medium,
                    ) {
                        Text(
                            "The field is locked. Unlock it to edit.",
                            color = MaterialTheme.colorScheme.inverseOnSurface,
                            modifier = Modifier.padding(12.dp),
                        )
                    }
                }
            }
        }
    }

    if (isEditorMode) {
        // Dialogs are composed outside the field box and only in the editor. Assigning a library
        // route is one history commit using the route editor's current sub-tab, after which the
        // route editor is resynced. Picking a formation goes through `applyEditorFormation`, which
        // also gets the lock state.
        EditorDialogs(
            playState = playState,
            team = team,
            routes = routes,
            combos = combos,
            formations = formations,
            history = history,
            dialogs = dialogs,
            flags = flags,
            onAssignRoute = { route ->
                history.commit { playState.assignLibraryRoute(route, routeEditor.subTab) }
                routeEditor.syncAfterUndoRedo(playState)
            },
            onComboApplied = { routeEditor.syncAfterUndoRedo(playState) },
            onFormationSelect = { formation ->
                applyEditorFormation(formation, playState, team, history, fieldState, isLockOn, lockFeedback)
            },
        )
    }
}

/**
 * Which tabs each mode offers, in display order; the first one is the starting tab.
 */
private fun editorModesFor(mode: PlaygroundMode): List<PlayEditorMode> = when (mode) {
    PlaygroundMode.PLAY -> listOf(PlayEditorMode.SETUP, PlayEditorMode.ROUTES, PlayEditorMode.ANNOTATE, PlayEditorMode.PREVIEW)
    PlaygroundMode.FORMATION -> listOf(PlayEditorMode.SETUP)
    PlaygroundMode.COMBO -> listOf(PlayEditorMode.SETUP, PlayEditorMode.ROUTES, PlayEditorMode.PREVIEW)
    PlaygroundMode.ROUTE -> listOf(PlayEditorMode.ROUTES, PlayEditorMode.PREVIEW)
    PlaygroundMode.PREVIEW -> listOf(PlayEditorMode.PREVIEW)
}

/**
 * Setup tools depend on the mode. The formation tool needs PLAY mode and at least one formation,
 * while opponents and description need PLAY mode. COMBO setup, for example, offers only Add player
 * and Mirror. The routes and preview tabs get no tools here.
 */
private fun editorToolsFor(editorMode: PlayEditorMode, mode: PlaygroundMode, canPickFormation: Boolean): List<EditorTool> =
    when (editorMode) {
        PlayEditorMode.SETUP -> listOfNotNull(
            EditorTool.FORMATION.takeIf { mode == PlaygroundMode.PLAY && canPickFormation },
            EditorTool.ADD_PLAYER,
            EditorTool.MIRROR,
            EditorTool.OPPONENTS.takeIf { mode == PlaygroundMode.PLAY },
            EditorTool.DESCRIPTION.takeIf { mode == PlaygroundMode.PLAY },
        )
        PlayEditorMode.ANNOTATE -> listOf(EditorTool.SHAPE, EditorTool.BALL, EditorTool.TEXT, EditorTool.ARROW)
        PlayEditorMode.ROUTES, PlayEditorMode.PREVIEW -> emptyList()
    }

/**
 * For example, ADD_PLAYER becomes "Add player".
 */
private fun EditorTool.label(): String = name.lowercase().replace('_', ' ').replaceFirstChar { it.uppercase() }

/**
 * One stored flag per tab.
 */
private fun SettingsRepository.hasSeenHint(mode: PlayEditorMode): Boolean = when (mode) {
    PlayEditorMode.SETUP -> hasSeenEditorHintSetup()
    PlayEditorMode.ROUTES -> hasSeenEditorHintRoutes()
    PlayEditorMode.ANNOTATE -> hasSeenEditorHintAnnotate()
    PlayEditorMode.PREVIEW -> hasSeenEditorHintPreview()
}

/**
 * Sets that tab's stored flag to true.
 */
private fun SettingsRepository.setHasSeenHint(mode: PlayEditorMode) = when (mode) {
    PlayEditorMode.SETUP -> setHasSeenEditorHintSetup(true)
    PlayEditorMode.ROUTES -> setHasSeenEditorHintRoutes(true)
    PlayEditorMode.ANNOTATE -> setHasSeenEditorHintAnnotate(true)
    PlayEditorMode.PREVIEW -> setHasSeenEditorHintPreview(true)
}

/**
 * Back, History and Save appear only when their callbacks are given; tapping the title asks for a
 * rename.
 */
@Composable
private fun EditorTopBar(
    title: String,
    onBackClick: (() -> Unit)?,
    onRename: () -> Unit,
    history: PlayHistory,
    onUndo: () -> Unit,
    onRedo: () -> Unit,
    isGridOn: Boolean,
    onGridClick: () -> Unit,
    isLockOn: Boolean,
    onLockClick: () -> Unit,
    onHistoryClick: (() -> Unit)?,
    onSaveClick: (() -> Unit)?,
) {
    Surface(Modifier.fillMaxWidth().height(TOP_BAR_HEIGHT), color = MaterialTheme.colorScheme.surface) {
        Row(verticalAlignment = Alignment.CenterVertically, modifier = Modifier.padding(horizontal = 8.dp)) {
            onBackClick?.let { TextButton(onClick = it) { Text("Back") } }
            Text(
                title,
                fontWeight = FontWeight.Bold,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
                modifier = Modifier.weight(1f).clickable(onClick = onRename).padding(horizontal = 8.dp),
            )
            // Enabled from the history on each composition.
            TextButton(onClick = onUndo, enabled = history.canUndo) { Text("Undo") }
            TextButton(onClick = onRedo, enabled = history.canRedo) { Text("Redo") }
            FilterChip(selected = isGridOn, onClick = onGridClick, label = { Text("Grid") })
            Spacer(Modifier.width(4.dp))
            FilterChip(selected = isLockOn, onClick = onLockClick, label = { Text("Lock") })
            onHistoryClick?.let { TextButton(onClick = it) { Text("History") } }
            onSaveClick?.let { TextButton(onClick = it) { Text("Save") } }
        }
    }
}

@Composable
private fun EditorTools(
    editorModes: List<PlayEditorMode>,
    editorMode: PlayEditorMode,
    onEditorModeChange: (PlayEditorMode) -> Unit,
    mode: PlaygroundMode,
    playState: MutableState<Play>,
    team: Team,
    history: PlayHistory,
    fieldState: PlaygroundFieldState,
    dialogs: PlaygroundDialogState,
    focusRequester: FocusRequester,
    isLockOn: Boolean,
    lockFeedback: LockedFieldFeedbackState,
    canPickFormation: Boolean,
) {
    Column {
        // Tab chips appear only when there is a choice; formation and preview modes have a single
        // tab and show none.
        if (editorModes.size > 1) {
            FlowRow(horizontalArrangement = Arrangement.spacedBy(4.dp)) {
                editorModes.forEach { option ->
                    FilterChip(
                        selected = option == editorMode,
                        onClick = { onEditorModeChange(option) },
                        label = { Text(option.name.lowercase().replaceFirstChar { it.uppercase() }) },
                    )
                }
            }
        }
        FlowRow(horizontalArrangement = Arrangement.spacedBy(4.dp)) {
            // Each button runs `applyEditorTool` with the lock state, which decides what the tool
            // does.
            editorToolsFor(editorMode, mode, canPickFormation).forEach { tool ->
                TextButton(onClick = {
                    applyEditorTool(tool, playState, team, history, fieldState, dialogs, focusRequester, isLockOn, lockFeedback)
                }) { Text(tool.label()) }
            }
        }
    }
}

/**
 * The tray for the open editor tab: player actions in setup, the path picker and step tools in
 * routes, the selection actions in annotate and the playback controls in preview.
 */
@Composable
private fun EditorTray(
    editorMode: PlayEditorMode,
    playState: MutableState<Play>,
    team: Team,
    history: PlayHistory,
    fieldState: PlaygroundFieldState,
    animation: PlaygroundAnimationState,
    routeEditor: RouteEditorState,
    dialogs: PlaygroundDialogState,
    showRouteSubTabs: Boolean,
) {
    when (editorMode) {
        PlayEditorMode.SETUP -> {
            val players = playState.getSelectedPlayers()
            // Player actions show only while at least one player is selected.
            if (players.isNotEmpty()) {
                FlowRow(horizontalArrangement = Arrangement.spacedBy(4.dp)) {
                    SetupPlayerTool.entries.forEach { tool ->
                        TextButton(onClick = {
                            when (tool) {
                                SetupPlayerTool.TAG -> dialogs.showSetupTag = true
                                SetupPlayerTool.PLAYER_COLOR -> dialogs.showSetupPlayerColor = true
                                SetupPlayerTool.ROUTE_COLOR -> dialogs.showSetupRouteColor = true
                                SetupPlayerTool.SHAPE -> dialogs.showSetupShape = true
                                // Removal is one history commit over all selected players; the
                                // other actions only open their dialogs.
                                SetupPlayerTool.REMOVE -> history.commit { playState.removePlayers(players) }
                            }
                        }) { Text(tool.name.lowercase().replace('_', ' ').replaceFirstChar { it.uppercase() }) }
                    }
                }
            }
        }
        PlayEditorMode.ROUTES -> {
            PlaygroundRouteSubTabTray(
                playState = playState,
                routeEditor = routeEditor,
                showSubTabs = showRouteSubTabs,
                onTemplatesClick = { dialogs.showTemplatePicker = true },
            )
            // Step tools appear only while a route is being edited.
            if (routeEditor.creating.value.isActive()) RouteStepTools(playState, history, routeEditor)
        }
        PlayEditorMode.ANNOTATE -> {
            val selection = EditorSelection(
                hasFootballs = playState.getSelectedFootballs().isNotEmpty(),
                hasLines = playState.getSelectedLines().isNotEmpty(),
                hasShapes = playState.getSelectedShapes().isNotEmpty(),
                hasNotes = playState.getSelectedNotes().isNotEmpty(),
                hasPlayers = playState.getSelectedPlayers().isNotEmpty(),
                showPreviewTray = false,
            )
            // Only one tray shows, taken in this order; with footballs and shapes both selected,
            // the football tray wins.
            when {
                selection.hasFootballs -> FootballSelectionTray(playState, team, history)
                selection.hasLines -> LineSelectionTray(playState, team, history)
                selection.hasShapes -> ShapeSelectionTray(playState, team, history)
                // Editing a note sets `editingNote` and clears the pending position, so the dialog
                // edits that note instead of placing a new one.
                selection.hasNotes -> NoteSelectionTray(playState, team, history, fieldState.editingMode, onEditNote = { note ->
                    dialogs.editingNote = note
                    dialogs.pendingNotePosition = null
                    dialogs.showNote = true
                })
            }
        }
        PlayEditorMode.PREVIEW -> PlaygroundPreviewTray(animation, fieldState.editingMode)
    }
}

/**
 * How the next field tap changes the route being drawn, plus removing its last step and ending
 * the edit.
 */
@Composable
private fun RouteStepTools(playState: MutableState<Play>, history: PlayHistory, routeEditor: RouteEditorState) {
    // Each chip sets the step mode that the next tap on the overlay uses.
    val stepModes = listOf(
        RouteEditMode.RelativePoint to "Point",
        RouteEditMode.GlobalPoint to "Fixed point",
        RouteEditMode.RunDistance to "Run",
        RouteEditMode.RunTarget to "Run to",
        RouteEditMode.Cut to "Cut",
        RouteEditMode.SoftCut to "Curve",
    )
    FlowRow(horizontalArrangement = Arrangement.spacedBy(4.dp)) {
        stepModes.forEach { (editMode, label) ->
            FilterChip(
                selected = routeEditor.editMode.value == editMode,
                onClick = { routeEditor.editMode.value = editMode },
                label = { Text(label) },
            )
        }
    }
    FlowRow {
        // Drops the last step and selects the new last one, or nothing when none remain. Three
        // steps leave two with step 1 selected; one step leaves none. The result is flushed into
        // the play with a history record. The button is disabled with no draft or no steps.
        TextButton(
            onClick = {
                routeEditor.route.value = routeEditor.route.value?.let { it.copy(steps = it.steps.dropLast(1)) }
                routeEditor.selectedStepIndex.value = routeEditor.route.value?.steps?.lastIndex?.takeIf { it >= 0 }
                routeEditor.flushTo(playState) { history.record() }
            },
            enabled = routeEditor.route.value?.steps?.isNotEmpty() == true,
        ) { Text("Remove last step") }
        // Ending the edit also clears the selection, and the change of `creating` reruns the
        // effect that drops the draft.
        TextButton(onClick = {
            routeEditor.creating.value = RouteEditingState.Inactive
            playState.clearSelectedItems()
        }) { Text("Done") }
    }
}

/**
 * Covers the field while a route is drawn: it draws the route being edited, which the field
 * leaves out, and a tap near another holder switches to it while any other tap edits the route
 * by the chosen step mode.
 */
@Composable
private fun RouteEditingOverlay(
    playState: MutableState<Play>,
    team: Team,
    history: PlayHistory,
    fieldState: PlaygroundFieldState,
    routeEditor: RouteEditorState,
    layout: PlaygroundLayout,
    field: PlaygroundFieldConfig,
    textMeasurer: TextMeasurer,
    isGridOn: State<Boolean>,
) {
    // Measured size of the overlay, passed to the tap handler.
    val canvasSize = remember { mutableStateOf(IntSize.Zero) }
    // A selected player takes precedence over a selected football.
    val holder = playState.getSelectedPlayers().firstOrNull() ?: playState.getSelectedFootballs().firstOrNull()
    val middleLine = playState.value.formation.middleLine
    // For a MOTION path the start is the player's own spot. For any other path type of a player
    // with a motion route, the start is the final position that motion reaches.
    val routeType = routeEditor.creating.value.routeType
    // Routes and alternative routes start where a player's motion ends.
    val start = when (holder) {
        is FormationPlayer -> Offset(holder.x, holder.y).let { spot ->
            holder.motionRoute?.takeIf { routeType != RouteType.MOTION }
                ?.calculateFinalFieldMomentum(spot, 0f, holder.x > middleLine, team.footballType)?.position ?: spot
        }
        is Football -> Offset(holder.position.x, holder.position.y)
        else -> Offset.Zero
    }
    // A player's route colour, else a football's colour, else black.
    val routeColor = (holder as? FormationPlayer)?.routeColor ?: (holder as? Football)?.color ?: Color.Black
    // The gesture detector below starts once (`pointerInput(Unit)`). It therefore reads the start
    // point, side, team unit and team through these updated states instead of values captured at
    // its first launch.
    val initialPosition = rememberUpdatedState(start)
    val isRight = rememberUpdatedState(start.x > middleLine)
    val teamUnit = rememberUpdatedState(playState.value.teamUnit)
    val currentTeam = rememberUpdatedState(team)
    // A one-element array works as a flag that persists across presses; writing it does not
    // trigger recomposition.
    val routeHolderGestureActive = remember { BooleanArray(1) }
    // A press within 24dp of a holder, in pixels, counts as a hit.
    val touchRadius = with(LocalDensity.current) { 24.dp.toPx() }
    // The paddings match the layout insets plus 10dp per side, so overlay coordinates line up with
    // the field canvas.
    Box(
        Modifier
            .fillMaxSize()
            .padding(top = layout.topBarHeightDp)
            .padding(start = layout.reservedRailDp, end = layout.reservedInspectorDp)
            .padding(horizontal = layout.horizontalPadding)
            .padding(bottom = layout.bottomPadding)
            .padding(horizontal = 10.dp)
            .onSizeChanged { canvasSize.value = it }
            .pointerInput(Unit) {
                // Every press goes to `handleRoutePress`. A press on a holder switches to it
                // through `selectRouteHolderAt` using the current team, and edits are committed
                // into the play with a history record.
                detectTapGestures(onPress = { offset ->
                    handleRoutePress(
                        tapOffset = offset,
                        onRouteHolderPress = { tap ->
                            selectRouteHolderAt(
                                offset = tap,
                                playState = playState,
                                team = currentTeam.value,
                                history = history,
                                fieldState = fieldState,
                                routeEditor = routeEditor,
                                fieldYardsBehind = currentTeam.value.footballType.fieldYardsBehind,
                                touchRadiusPx = touchRadius,
                            )
                        },
                        routeHolderGestureActive = routeHolderGestureActive,
                        editMode = routeEditor.editMode,
                        team = currentTeam.value,
                        useGrid = isGridOn,
                        route = routeEditor.route,
                        selectedStepIndex = routeEditor.selectedStepIndex,
                        onCommit = { routeEditor.flushTo(playState) { history.record() } },
                        canvasSize = canvasSize,
                        liveTeamUnit = teamUnit,
                        liveInitialPosition = initialPosition,
                        liveIsRight = isRight,
                    )
                })
            }
    ) {
        Canvas(Modifier.fillMaxSize()) {
            // Nothing is drawn until the route editor holds a draft.
            val route = routeEditor.route.value ?: return@Canvas
            // Drawn from the same start point and side used for taps; the field's grass colour is
            // passed as the alternative colour.
            drawRoute(
                x = start.x,
                y = start.y,
                routeColor = routeColor,
                route = route,
                routeType = routeType,
                isRight = start.x > middleLine,
                footballType = team.footballType,
                alternativeColor = field.color,
                textMeasurer = textMeasurer,
                fieldYardsBehind = field.yardsBehind,
            )
        }
    }
}

/**
 * The panel starts below the top bar, fills the height and scrolls its content.
 */
@Composable
private fun SidePanel(modifier: Modifier, width: Dp, content: @Composable () -> Unit) {
    Surface(
        modifier = modifier.padding(top = TOP_BAR_HEIGHT).width(width).fillMaxHeight(),
        color = MaterialTheme.colorScheme.surface,
    ) {
        Column(Modifier.padding(8.dp).verticalScroll(rememberScrollState())) { content() }
    }
}

/**
 * The button only calls `onDismiss`; storing the seen flag is up to the caller.
 */
@Composable
private fun EditorHintCard(hint: EditorHint, onDismiss: () -> Unit) {
    Column(
        Modifier
            .padding(top = 8.dp)
            .background(MaterialTheme.colorScheme.surfaceVariant, MaterialTheme.shapes.small)
            .padding(8.dp)
    ) {
        Text(hint.title, fontWeight = FontWeight.Bold)
        hint.tips.forEach { Text("• $it", style = MaterialTheme.typography.bodySmall) }
        TextButton(onClick = onDismiss) { Text("Got it") }
    }
}
