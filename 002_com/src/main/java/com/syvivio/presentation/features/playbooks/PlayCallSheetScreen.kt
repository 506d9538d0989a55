/*
 * Shows the call sheet for the play book and team named in the current back stack entry's
 * arguments, inside a save-conflict scope. It starts loading the play book and team data and puts
 * History and PDF share/export controls in the shared top bar while the call sheet route is on
 * top. A remote-change watcher is seeded from the first stored version, and the screen leaves when
 * that watcher's host closes, a newer conflict is discarded or an export succeeds.
 * CallSheetConfigContent picks the layout from a 600dp width threshold, placing the configuration
 * and the PDF preview side by side or showing one of them, and PendingOnDeviceNote flags edits
 * held on the device.
 */
package com.syvivio.presentation.features.playbooks

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.savedstate.read

import com.syvivio.ExportLog
import com.syvivio.ScreenSizeInfo
import com.syvivio.ShareAnchor
import com.syvivio.WindowSizeClass
import com.syvivio.domain.PlayBook
import com.syvivio.domain.base.Answer
import com.syvivio.domain.history.ContentEntityType
import com.syvivio.getFullScreenSizeInfo
import com.syvivio.getScreenSizeInfo
import com.syvivio.isDesktopLayout
import com.syvivio.presentation.AppViewModel
import com.syvivio.presentation.base.RemoteChangeWatcher
import com.syvivio.presentation.components.LocalTopBarActionsSetter
import com.syvivio.presentation.components.MergeNoticeSnackbar
import com.syvivio.presentation.components.SaveConflictScope
import com.syvivio.presentation.components.history.ContentHistoryHost
import com.syvivio.presentation.components.history.ContentHistoryViewModel
import com.syvivio.presentation.components.history.HistoryTarget
import com.syvivio.presentation.components.history.RemoteChangeHost
import com.syvivio.presentation.navigation.TeamContentRoutes
import com.syvivio.presentation.theme.LocalNxFontSans
import com.syvivio.presentation.theme.nxTextDim
import com.syvivio.widthSizeClass

import org.koin.compose.viewmodel.koinViewModel
import org.koin.compose.koinInject

/**
 * The call sheet screen: the gameplan configuration surface with an optional PDF preview, a notice for
 * remote changes to the play book and the team's version history.
 */
@Composable
fun PlayCallSheetScreen(
    navController: NavController,
    modifier: Modifier = Modifier.fillMaxSize(),
    callSheetViewModel: PlayCallSheetViewModel = koinViewModel(),
    historyViewModel: ContentHistoryViewModel = koinViewModel(),
    appViewModel: AppViewModel = koinInject<AppViewModel>()
) {
    // Save conflicts of this screen are resolved inside this scope.
    SaveConflictScope(callSheetViewModel.saveConflicts) {
        // Read as state, so a change of destination or arguments recomposes the screen and re-keys
        // the effects below.
        val navBackStackEntry by navController.currentBackStackEntryAsState()

        val setTopBarActions = LocalTopBarActionsSetter.current

        // Both ids are null while there is no entry or the argument is absent; a null play book id
        // disables the discard-driven pop further down.
        val playBookId = navBackStackEntry?.arguments?.read { getStringOrNull("playBookId") }
        val teamId = navBackStackEntry?.arguments?.read { getStringOrNull("teamId") }

        val discardedVersions by callSheetViewModel.saveConflicts.loaded.collectAsState()
        // Keyed on playBookId, so the baseline is taken once per play book; for example, entering
        // at revision 3 means only a later revision such as 4 pops, and entering with nothing
        // loaded uses 0, so any discarded revision above 0 pops.
        val discardedAtEntry = remember(playBookId) { discardedVersions?.revision ?: 0L }
        // Leaves the screen once a conflict newer than the one present on entry has been discarded.
        LaunchedEffect(discardedVersions?.revision) {
            val revision = discardedVersions?.revision ?: return@LaunchedEffect
            if (playBookId != null && revision > discardedAtEntry) {
                navController.popBackStack()
            }
        }

        // Plain remember, so the preview flag starts false again whenever this composable is
        // recreated.
        var showPreview by remember { mutableStateOf(false) }

        val hasLateralMenu by appViewModel.hasLateralMenuState.collectAsState()

        val screenSizeInfo = getScreenSizeInfo(hasLateralMenu)
        // This width is computed with the lateral menu flag and drives the 600dp split, while the
        // icon-only decision below uses the full window.
        val screenWidthDP = screenSizeInfo.wDP
        // Collapse the top bar controls to icon-only actions when the full-window class is Compact.
        val topBarIconOnly = getFullScreenSizeInfo().widthSizeClass() == WindowSizeClass.Compact

        // Remembered so the top bar gets the same lambda across recompositions; a successful
        // export pops back to the previous screen.
        val exportPdf = remember(callSheetViewModel, navController) {
            { anchor: ShareAnchor ->
                callSheetViewModel.print(
                    anchor = anchor,
                    onComplete = exportResultHandler(
                        onSuccess = { navController.popBackStack() },
                    ),
                )
            }
        }
        val sharePdf = remember(callSheetViewModel) {
            { anchor: ShareAnchor ->
                callSheetViewModel.share(anchor)
            }
        }
        // Null until a back stack entry exists, and then no top-bar actions are set.
        val route = navBackStackEntry?.destination?.route
        // Share / Export PDF controls in the top bar.
        LaunchedEffect(route, topBarIconOnly) {
            // Re-run only when the route or the compact flag changes, and set only while the call
            // sheet is the destination on top; the actions capture navBackStackEntry as it was.
            if (route == TeamContentRoutes.CALL_SHEET) setTopBarActions {
                // Collected inside the action content, so export progress recomposes only the top
                // bar controls.
                val isExporting by callSheetViewModel.isExporting.collectAsState()
                val numberingExportRefusal by callSheetViewModel.numberingExportRefusal.collectAsState()
                // The playbook's version history, which holds the call sheet.
                (callSheetViewModel.playBookState.collectAsState().value as? Answer.Success)?.data?.let { book ->
                    TextButton(onClick = {
                        historyViewModel.open(
                            HistoryTarget(book.teamId, ContentEntityType.PlayBook, book.id, book.name, book.version),
                            callSheetViewModel.hasPendingGameplanEdit.value,
                        )
                    }) { Text("History") }
                }
                // Export is enabled only when there is no numbering refusal; the same refusal text
                // is shown above the configuration.
                TopBarPdfActions(
                    isIconOnly = topBarIconOnly,
                    onShare = sharePdf,
                    onExport = exportPdf,
                    isGenerating = isExporting,
                    isExportEnabled = numberingExportRefusal == null,
                )
            }
        }

        val gameplanSaveStatus by callSheetViewModel.gameplanSaveStatus.collectAsState()
        // Mirrors whether a gameplan save is still waiting on the device into app-level state, on
        // every status change.
        LaunchedEffect(gameplanSaveStatus) { appViewModel.setPendingPlaybookSave(gameplanSaveStatus.isPendingOnDevice) }

        // The snackbar acknowledges the notice in the view model and reports dismissal to the app
        // view model.
        MergeNoticeSnackbar(
            mergeNotice = callSheetViewModel.mergeNotice,
            onAcknowledge = callSheetViewModel::consumeMergeNotice,
            onDismissed = appViewModel::onMergeNoticeDismissed,
        )

        // A failed export hands its diagnostics to the suggestions screen.
        ExportFeedback(
            viewModel = callSheetViewModel,
            onReportProblem = { notice ->
                navController.currentBackStackEntry?.savedStateHandle?.set(
                    "exportReportDiagnostics",
                    exportReportDiagnostics(
                        notice = notice,
                        kind = "gameplan",
                        playbookId = playBookId,
                        teamId = teamId,
                        logLines = ExportLog.snapshot(),
                    ),
                )
                navController.currentBackStackEntry?.savedStateHandle?.set("exportReportTitle", "Export failed (${notice.reason.code})")
                navController.navigate("suggestions")
            },
        )

        // The play book and team loads are separate effects, so switching play books within one
        // team does not reload the team.
        LaunchedEffect(teamId, playBookId) {
            loadPlayBook(teamId, playBookId, callSheetViewModel)
        }
        LaunchedEffect(teamId) {
            loadTeamData(teamId, callSheetViewModel)
        }

        // On narrow screens the preview replaces the configuration, so it gets a close callback.
        LaunchedEffect(screenWidthDP, showPreview) {
            // The boundary is inclusive, matching CallSheetConfigContent: at exactly 600dp the
            // preview replaces the configuration.
            val cond = (screenWidthDP <= 600.dp)
            if (showPreview && cond) {
                // The registered callback closes the preview by clearing the local flag.
                appViewModel.setClosePreviewCallback(callback = { showPreview = false })
            } else {
                // Cleared whenever the preview is hidden or the screen is wider than 600dp, so no
                // stale close action remains.
                appViewModel.unsetClosePreviewCallback()
            }
        }
        // Keyed on Unit, so it runs once when the screen enters composition, passing showPreview
        // as it is then.
        LaunchedEffect(Unit) {
            appViewModel.hideTopBarState(showPreview)
        }

        // The stored play book, only when it belongs to this route.
        val playBookStateValue = callSheetViewModel.playBookState.collectAsState().value
        // The id check drops a book left over from an earlier route; if the state still holds book
        // A while the route names B, this stays null until B loads.
        val storedPlaybook = (playBookStateValue as? Answer.Success)?.data?.takeIf { it.id == playBookId }
        // Watcher for changes made by someone else; re-armed for each play book.
        val remoteChangesState = remember(playBookId) { mutableStateOf<RemoteChangeWatcher<PlayBook>?>(null) }
        val remoteChanges by remoteChangesState

        // Keyed on the stored id rather than the object, so newer versions of the same play book
        // do not restart the seeding.
        LaunchedEffect(playBookId, storedPlaybook?.id) {
            // Runs when the route id or the loaded id changes; the watcher is seeded once, from
            // the first stored version.
            SeedRemoteChangeWatcher(storedPlaybook, remoteChangesState)()
        }

        val hasPendingEdit by callSheetViewModel.hasPendingGameplanEdit.collectAsState()
        val isSavingGameplan by callSheetViewModel.isSavingGameplan.collectAsState()

        // Passed with the saving flag so the host can tell this device's own saves from changes
        // made elsewhere.
        val ownSavedVersion by callSheetViewModel.ownSavedVersion.collectAsState()

        Column(
            horizontalAlignment = Alignment.CenterHorizontally,
            modifier = modifier
        ) {
            // The host appears only after a watcher has been seeded; its team id comes from the
            // stored book first and the route second, and a reseed reloads the gameplan only while
            // an edit is pending.
            remoteChanges?.let { watcher ->
                RemoteChangeHost(
                    watcher = watcher,
                    latest = storedPlaybook,
                    isDirty = hasPendingEdit,
                    teamId = storedPlaybook?.teamId ?: teamId ?: "",
                    type = ContentEntityType.PlayBook,
                    noun = "call sheet",
                    historyViewModel = historyViewModel,
                    onReseed = { playBook ->
                        if (hasPendingEdit) callSheetViewModel.reloadStoredGameplan(playBook)
                    },
                    onClose = { navController.popBackStack() },
                    showMessage = appViewModel::showSnackbar,
                    modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp),
                    isSuspended = isSavingGameplan,
                    ownSavedVersion = ownSavedVersion,
                )
            }
            // Only a successful state with data shows the configuration; loading and failure
            // states leave this column empty.
            when (val state = callSheetViewModel.playBookState.collectAsState().value) {
                is Answer.Success -> {
                    state.data?.let {
                        CallSheetConfigContent(callSheetViewModel, showPreview = showPreview, screenSizeInfo = screenSizeInfo)
                    }
                }
                else -> {}
            }
        }

        // Team-scoped version history, shown once the team has loaded.
        val teamState = callSheetViewModel.teamState.collectAsState().value
        (teamState as? Answer.Success)?.data?.let { team ->
            ContentHistoryHost(
                viewModel = historyViewModel,
                team = team,
                displayInCanvas = getFullScreenSizeInfo().isDesktopLayout(),
            )
        }
    }
}

/**
 * Lays out the refusal message, the pending note and then a row that fills the remaining height
 * with the configuration, the preview, or both.
 */
@Composable
private fun CallSheetConfigContent(callSheetViewModel: PlayCallSheetViewModel, showPreview: Boolean, screenSizeInfo: ScreenSizeInfo) {
    val refusal by callSheetViewModel.numberingExportRefusal.collectAsState()
    val saveStatus by callSheetViewModel.gameplanSaveStatus.collectAsState()

    Column(modifier = Modifier.fillMaxSize()) {
        refusal?.let {
            Text(
                text = it,
                color = MaterialTheme.colorScheme.error,
                modifier = Modifier.padding(16.dp)
            )
        }
        // Renders nothing unless the save status is pending on the device.
        PendingOnDeviceNote(status = saveStatus)

        // weight(1f) gives the row whatever height is left after the optional refusal text and
        // note.
        Row(modifier = Modifier
            .weight(1f)
            .fillMaxSize()
            .padding(horizontal = 16.dp)) {

            // For example, at 400dp with the preview on only the preview shows; at 400dp with it
            // off only the configuration shows; at 840dp both show as equal-weight halves
            // separated by an 8dp spacer, whatever the flag.
            if (showPreview && screenSizeInfo.wDP <= 600.dp) {
                // Show ONLY the preview on phone-sized devices if that
                // mode is selected.
                CallSheetPdfPreview(viewModel = callSheetViewModel, modifier = Modifier
                    .fillMaxHeight()
                    .weight(1f))
            } else {
                // The configuration scrolls on its own while the preview beside it keeps its full
                // height.
                Column(modifier = Modifier
                    .weight(1f)
                    .fillMaxHeight()
                    .verticalScroll(rememberScrollState())) {
                    GameplanConfigurationSurface(callSheetViewModel = callSheetViewModel, screenSizeInfo = screenSizeInfo)
                    // Extra room at the end of the scrollable configuration.
                    Spacer(modifier = Modifier
                        .height(120.dp))
                }
                // Wide screens show the preview beside the configuration.
                if (screenSizeInfo.wDP > 600.dp) {
                    Spacer(Modifier.width(8.dp))

                    CallSheetPdfPreview(viewModel = callSheetViewModel, modifier = Modifier
                        .fillMaxHeight()
                        .weight(1f))
                }
            }
        }
    }
}

/** Note that a saved edit is kept on this device until it can sync; hidden unless the status is pending on device. */
@Composable
fun PendingOnDeviceNote(status: GameplanSaveStatus) {
    // Early return, so nothing is laid out unless the status is pending on the device.
    if (!status.isPendingOnDevice) return
    Text(
        text = "Saved on this device · will sync when you're online",
        color = nxTextDim,
        fontSize = 12.sp,
        fontFamily = LocalNxFontSans.current,
        modifier = Modifier.padding(horizontal = 16.dp, vertical = 6.dp).testTag(PENDING_ON_DEVICE_NOTE_TAG)
    )
}

/**
 * Test tag set on the pending note's text so UI tests can find it.
 */
const val PENDING_ON_DEVICE_NOTE_TAG = "callSheetPendingOnDeviceNote"
