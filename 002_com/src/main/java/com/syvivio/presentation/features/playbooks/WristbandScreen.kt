/*
 * Builds the wristband export screen, which reads the team and playbook ids from the current
 * back-stack entry, loads that playbook, team and categories into WristbandViewModel, and lays out
 * the configuration panes with a PDF preview. While this route is current it installs share and
 * export actions in the top bar; export failures go through ExportFeedback, which stores
 * diagnostics in the saved-state handle before opening the suggestions screen. The app-wide FAB
 * flips a local showPreview flag. Numbering editing depends on a PlaybooksViewModel taken from the
 * playbookGraph back-stack entry.
 */
package com.syvivio.presentation.features.playbooks

import androidx.compose.foundation.layout.Arrangement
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
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.savedstate.read
import org.koin.compose.viewmodel.koinViewModel
import org.koin.compose.koinInject

import com.syvivio.ExportLog
import com.syvivio.ShareAnchor
import com.syvivio.ScreenSizeInfo
import com.syvivio.WindowSizeClass
import com.syvivio.getFullScreenSizeInfo
import com.syvivio.getScreenSizeInfo
import com.syvivio.widthSizeClass
import com.syvivio.domain.PlayBook
import com.syvivio.domain.base.Answer
import com.syvivio.presentation.AppViewModel
import com.syvivio.presentation.components.LocalTopBarActionsSetter
import com.syvivio.presentation.features.playbooks.numbering.PlayNumberingDialog

@Composable
fun WristbandScreen(
    navController: NavController,
    modifier: Modifier = Modifier.fillMaxSize(),
    wristbandViewModel: WristbandViewModel = koinViewModel(),
    appViewModel: AppViewModel = koinInject()
) {
    val navBackStackEntry by navController.currentBackStackEntryAsState()
    val setTopBarActions = LocalTopBarActionsSetter.current
    // Both ids are null when there is no back-stack entry or the argument is absent; the loading
    // effects below then skip their calls.
    val playBookId = navBackStackEntry?.arguments?.read { getStringOrNull("playBookId") }
    val teamId = navBackStackEntry?.arguments?.read { getStringOrNull("teamId") }
    val showPreview = remember { mutableStateOf(false) }

    // Read the lateral-menu state once here and thread it down.
    val hasLateralMenu by appViewModel.hasLateralMenuState.collectAsState()
    // This size accounts for the lateral menu, so its width drives the FAB icon and the decision
    // between one pane and two.
    val screenSizeInfo = getScreenSizeInfo(hasLateralMenu)
    val screenWidth = screenSizeInfo.wDP
    // Icon-only top-bar actions use the full screen size instead, so the lateral menu does not
    // affect that choice.
    val isCompactTopBar = getFullScreenSizeInfo().widthSizeClass() == WindowSizeClass.Compact

    // The result handler is given a callback that pops this screen off the back stack.
    val onExport: (ShareAnchor) -> Unit = { anchor ->
        wristbandViewModel.print(anchor, exportResultHandler { navController.popBackStack() })
    }
    val onShare: (ShareAnchor) -> Unit = { anchor ->
        (wristbandViewModel as ExportConfigurationViewModel).share(anchor)
    }

    // Populate the top-bar actions only while this route is the current destination.
    // Keyed on (route, isCompactTopBar) so they are re-populated when the back stack
    // returns to this route.
    val route = navBackStackEntry?.destination?.route
    LaunchedEffect(route, isCompactTopBar) {
        // The route is checked again inside the effect, so actions are set only when this exact
        // export route is the current destination.
        if (navBackStackEntry?.destination?.route == "teams/{teamId}/playbooks/{playBookId}/export/wristband") {
            setTopBarActions {
                // The flows are collected inside the actions composable itself, so export progress
                // and numbering refusals update the top bar without relaunching this effect.
                val exporting by wristbandViewModel.isExporting.collectAsState()
                val wristbandNumbering by wristbandViewModel.numberingStatus.collectAsState()
                TopBarPdfActions(
                    isIconOnly = isCompactTopBar,
                    onShare = onShare,
                    onExport = onExport,
                    isGenerating = exporting,
                    isExportEnabled = wristbandNumbering.exportRefusal == null
                )
            }
        }
    }

    // On export failure, attach the diagnostics and open the suggestions screen.
    ExportFeedback(
        viewModel = wristbandViewModel,
        onReportProblem = { notice ->
            navController.currentBackStackEntry?.savedStateHandle?.set(
                "exportReportDiagnostics",
                exportReportDiagnostics(
                    notice,
                    "wristband",
                    playBookId,
                    teamId,
                    ExportLog.snapshot(),
                ),
            )
            navController.currentBackStackEntry?.savedStateHandle?.set(
                "exportReportTitle",
                "Export failed (${notice.reason.code})",
            )
            navController.navigate("suggestions")
        },
    )

    // Keyed on the view model, so disposal runs when the screen leaves composition or the view
    // model instance changes.
    DisposableEffect(wristbandViewModel) { FlushPresetSaveOnDispose(wristbandViewModel) }

    // Loads only when both ids are present and reloads whenever either one changes.
    LaunchedEffect(teamId, playBookId) {
        if (teamId != null && playBookId != null) {
            wristbandViewModel.getPlayBook(teamId, playBookId)
        }
    }
    // Team and categories depend only on teamId, so a playbook change alone does not refetch them.
    LaunchedEffect(teamId) {
        if (teamId != null) {
            wristbandViewModel.getTeam(teamId)
            wristbandViewModel.getCategories(teamId)
        }
    }

    // The FAB toggles the preview.
    LaunchedEffect(screenWidth, showPreview.value) {
        // The FAB icon is recomputed whenever the width or the preview flag changes.
        appViewModel.setFabButton(previewFabIcon(screenWidth, showPreview.value))
    }
    LaunchedEffect(Unit) {
        // Each FAB click inverts the flag, and the collection lasts as long as this screen stays
        // composed.
        appViewModel.fabClickedFlow.collect { showPreview.value = !showPreview.value }
    }

    // PlaybooksViewModel is scoped to the playbookGraph back-stack entry, if present.
    val playbookGraphEntry = remember(navController) {
        // getBackStackEntry throws when the destination is not on the back stack, so runCatching
        // turns that case into null. It is computed once per NavController.
        runCatching { navController.getBackStackEntry("playbookGraph") }
            .getOrNull()
    }
    val playbooksViewModel: PlaybooksViewModel? =
        playbookGraphEntry?.let { koinViewModel<PlaybooksViewModel>(viewModelStoreOwner = it) }
    // Editing requires the graph-scoped view model and coach permissions; without both, no dialog
    // is composed and no edit callback is passed.
    val canEditNumbering = playbooksViewModel != null && appViewModel.hasCoachPermissions()

    Column(
        modifier = modifier,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        (wristbandViewModel.playBookState.collectAsState().value as? Answer.Success)?.data?.let { playBook ->
            WristbandConfigContent(
                wristbandViewModel = wristbandViewModel,
                showPreview = showPreview.value,
                screenSizeInfo = screenSizeInfo,
                onEditNumbering = if (canEditNumbering) {
                    {
                        // Any pending preset save is flushed before the numbering dialog opens.
                        wristbandViewModel.flushPresetSave()
                        playbooksViewModel?.openNumberingDialog(playBook)
                    }
                } else {
                    // A null callback tells the configuration surface that editing is not allowed.
                    null
                },
            )
        }
    }

    // The null check repeats because smart casts do not apply to the delegated value.
    if (canEditNumbering && playbooksViewModel != null) {
        PlayNumberingDialog(
            playbooksViewModel = playbooksViewModel,
            appViewModel = appViewModel,
        )
    }
}

/**
 * Shows the current export refusal as error text above the panes. That same refusal disables
 * export in the top bar.
 */
@Composable
private fun WristbandConfigContent(
    wristbandViewModel: WristbandViewModel,
    showPreview: Boolean,
    screenSizeInfo: ScreenSizeInfo,
    onEditNumbering: (() -> Unit)?,
) {
    val wristbandNumbering by wristbandViewModel.numberingStatus.collectAsState()
    Column(modifier = Modifier.fillMaxSize(), horizontalAlignment = Alignment.Start) {
        wristbandNumbering.exportRefusal?.let { refusal ->
            Text(
                text = refusal,
                modifier = Modifier.padding(16.dp),
                color = MaterialTheme.colorScheme.error,
            )
        }
        // Weight 1 lets the panes fill the height left under the refusal text.
        WristbandConfigPanes(
            wristbandViewModel = wristbandViewModel,
            showPreview = showPreview,
            screenSizeInfo = screenSizeInfo,
            onEditNumbering = onEditNumbering,
            modifier = Modifier.weight(1f),
        )
    }
}

/**
 * Chooses the layout from the width and the preview flag, using a 600dp breakpoint.
 */
@Composable
private fun WristbandConfigPanes(
    wristbandViewModel: WristbandViewModel,
    showPreview: Boolean,
    screenSizeInfo: ScreenSizeInfo,
    onEditNumbering: (() -> Unit)?,
    modifier: Modifier = Modifier,
) {
    Row(
        modifier = modifier.fillMaxSize().padding(horizontal = 16.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top,
    ) {
        // On a narrow screen with the preview on, the preview takes the place of the
        // configuration: at 400dp only the preview shows.
        if (showPreview && screenSizeInfo.wDP <= 600.dp) {
            WristbandPdfPreview(
                wristbandViewModel = wristbandViewModel,
                modifier = Modifier.fillMaxHeight().weight(1f),
            )
        } else {
            // The configuration column scrolls on its own and shares the row width equally with
            // the preview when both appear.
            Column(
                modifier = Modifier.weight(1f).fillMaxHeight().verticalScroll(rememberScrollState()),
                horizontalAlignment = Alignment.Start,
            ) {
                WristbandConfigurationSurface(
                    wristbandViewModel = wristbandViewModel,
                    screenSizeInfo = screenSizeInfo,
                    onEditNumbering = onEditNumbering,
                )
                // This adds 120dp of empty space at the end of the scrollable content.
                Spacer(Modifier.height(120.dp))
            }
            // Above 600dp, for example at 800dp, the preview always sits beside the configuration,
            // and showPreview has no effect.
            if (screenSizeInfo.wDP > 600.dp) {
                Spacer(Modifier.width(8.dp))
                WristbandPdfPreview(
                    wristbandViewModel = wristbandViewModel,
                    modifier = Modifier.fillMaxHeight().weight(1f),
                )
            }
        }
    }
}
