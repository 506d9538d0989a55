package com.syvivio.presentation.features.plays

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.savedstate.read
import com.syvivio.domain.Play
import com.syvivio.domain.base.Answer
import com.syvivio.domain.history.ContentEntityType
import com.syvivio.getFullScreenSizeInfo
import com.syvivio.isDesktopLayout
import com.syvivio.presentation.AppViewModel
import com.syvivio.presentation.base.RemoteChangeWatcher
import com.syvivio.presentation.base.savedVersionOf
import com.syvivio.presentation.components.FootballLoading
import com.syvivio.presentation.components.SaveConflictScope
import com.syvivio.presentation.components.TwoOptionDialog
import com.syvivio.presentation.components.TwoOptionDialogData
import com.syvivio.presentation.components.collectLoadedTeam
import com.syvivio.presentation.components.history.ContentHistoryHost
import com.syvivio.presentation.components.history.ContentHistoryViewModel
import com.syvivio.presentation.components.history.HistoryTarget
import com.syvivio.presentation.components.history.RemoteChangeHost
import org.koin.compose.koinInject
import org.koin.compose.viewmodel.koinViewModel

/**
 * The play editor: the field editor of the play in the desktop or tablet layout, saving through
 * [PlaysViewModel.updatePlays] with its conflict dialog, the notice of changes made elsewhere and
 * the play's version history with restore.
 */
@Composable
fun PlayDetailScreen(
    navController: NavController,
    viewModel: PlaysViewModel = koinViewModel(),
    historyViewModel: ContentHistoryViewModel = koinViewModel(),
    appViewModel: AppViewModel = koinInject(),
) {
    val navBackStackEntry by navController.currentBackStackEntryAsState()
    val teamId = navBackStackEntry?.arguments?.read { getStringOrNull("teamId") }
    val playId = navBackStackEntry?.arguments?.read { getStringOrNull("playId") }

    LaunchedEffect(teamId, playId) { openPlayDetailEffect(teamId, playId, viewModel) }
    LaunchedEffect(teamId) { teamId?.let { viewModel.syncPlayDetail(it) } }
    DisposableEffect(viewModel) { PlayDetailDisposeResult(viewModel) }

    val rawPlay by viewModel.rawPlayState.collectAsState()
    val latestPlay = (rawPlay as? Answer.Success)?.data?.takeIf { it.id == playId }
    LaunchedEffect(teamId, latestPlay?.teamUnit) { fetchPlayDetailExtrasEffect(teamId, latestPlay?.teamUnit, viewModel) }

    val detail by viewModel.playDetailState.collectAsState()
    val data = (detail as? Answer.Success)?.data
    val editor = remember { mutableStateOf<PlayEditorState?>(null) }
    val remoteChanges = remember { mutableStateOf<RemoteChangeWatcher<Play>?>(null) }
    LaunchedEffect(data) { syncEditorFromData(playId, data, editor, remoteChanges) }

    val loadedVersions = viewModel.saveConflicts.loaded.collectAsState()
    val loadedAtEntry = remember(playId) { loadedVersions.value?.revision ?: 0L }
    LaunchedEffect(loadedVersions.value?.revision) {
        reconcileConflictEffect(loadedAtEntry, navController, loadedVersions, playId, editor, remoteChanges)
    }
    val restored = historyViewModel.restored.collectAsState()
    LaunchedEffect(restored.value) { applyRestoredSnapshot(restored, editor, remoteChanges) }

    val saveState = viewModel.getSaveState().collectAsState()
    val completion by viewModel.saveConflicts.completion.collectAsState()
    val syncFailed by viewModel.playDetailSyncFailed.collectAsState()
    val team = viewModel.teamState.collectLoadedTeam()
    val showLeaveConfirmDialog = remember { mutableStateOf(false) }

    SaveConflictScope(viewModel.saveConflicts, team = team) {
        val currentEditor = editor.value
        if (data == null || currentEditor == null || teamId == null) {
            Box(Modifier.fillMaxSize()) { FootballLoading(Modifier.align(Alignment.Center)) }
        } else {
            RunPlayDetailSave(currentEditor, viewModel, saveState, currentEditor.playState, remoteChanges, navController, appViewModel)

            val onSave: () -> Unit = { viewModel.updatePlays(teamId, listOf(currentEditor.playState.value)) }
            val onBack: () -> Unit = {
                if (currentEditor.hasUnsavedChanges) showLeaveConfirmDialog.value = true else navController.popBackStack()
            }
            val onHistory: () -> Unit = {
                val play = currentEditor.playState.value
                historyViewModel.open(
                    HistoryTarget(teamId, ContentEntityType.Play, play.id, play.name, remoteChanges.value?.baseVersion),
                    currentEditor.hasUnsavedChanges,
                )
            }
            Column(Modifier.fillMaxSize()) {
                remoteChanges.value?.let { watcher ->
                    RemoteChangeHost(
                        watcher = watcher,
                        latest = latestPlay,
                        isDirty = currentEditor.hasUnsavedChanges,
                        teamId = teamId,
                        type = ContentEntityType.Play,
                        noun = "play",
                        historyViewModel = historyViewModel,
                        onReseed = currentEditor::reseed,
                        onClose = { navController.popBackStack() },
                        showMessage = appViewModel::showSnackbar,
                        modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp),
                        isSuspended = saveState.value is Answer.Loading,
                        ownSavedVersion = completion.savedVersionOf<Play>(currentEditor.playState.value.id),
                    )
                }
                if (syncFailed) {
                    Text(
                        "Couldn't refresh the team's content; you may be editing an older copy.",
                        style = MaterialTheme.typography.bodySmall,
                        color = MaterialTheme.colorScheme.error,
                        modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 4.dp),
                    )
                }
                // A reseeded editor gets a fresh field editor, whose undo history and tools belong to
                // the play state they were made for.
                Box(Modifier.weight(1f).fillMaxWidth()) {
                    key(currentEditor.playState) {
                        if (getFullScreenSizeInfo().isDesktopLayout()) {
                            PlayDetailDesktopLayout(
                                currentEditor.playState, data.team, data.routes, data.combos, data.formations, onSave, onBack, onHistory,
                            )
                        } else {
                            PlayDetailTabletLayout(
                                currentEditor.playState, data.team, data.routes, data.combos, data.formations, onSave, onBack, onHistory,
                            )
                        }
                    }
                }
            }

            if (showLeaveConfirmDialog.value) {
                TwoOptionDialog(
                    TwoOptionDialogData(
                        title = "Unsaved changes",
                        body = "You have unsaved changes. Do you want to save before leaving?",
                        onDismiss = { showLeaveConfirmDialog.value = false },
                        confirmButton = TwoOptionDialogData.ButtonData("Save") {
                            showLeaveConfirmDialog.value = false
                            onSave()
                        },
                        cancelButton = TwoOptionDialogData.ButtonData("Leave") {
                            showLeaveConfirmDialog.value = false
                            navController.popBackStack()
                        },
                    ),
                )
            }
            ContentHistoryHost(historyViewModel, data.team, displayInCanvas = getFullScreenSizeInfo().isDesktopLayout())
        }
    }
}
