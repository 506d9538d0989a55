/*
 * Shows a call-sheet configuration screen for a playbook. It reads the team and playbook ids from
 * the current back stack entry and asks the view model to load the playbook, team and categories.
 * Share and export top-bar actions are installed only while the call-sheet export route is
 * current: export pops back after printing, and a failed share shows a snackbar. A shared floating
 * action button toggles a preview flag. CallSheetConfigContent places configuration and PDF
 * preview side by side above 600 dp, or swaps between them at 600 dp or less.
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
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import androidx.navigation.compose.currentBackStackEntryAsState
import com.syvivio.ScreenSizeInfo
import com.syvivio.WindowSizeClass
import com.syvivio.domain.base.Answer
import com.syvivio.getFullScreenSizeInfo
import com.syvivio.getScreenSizeInfo
import com.syvivio.presentation.AppViewModel
import com.syvivio.presentation.components.LocalTopBarActionsSetter
import com.syvivio.widthSizeClass
import org.koin.compose.koinInject
import org.koin.compose.viewmodel.koinViewModel

@Composable
fun PlayCallSheetScreen(
    navController: NavController,
    modifier: Modifier = Modifier.fillMaxSize(),
    callSheetViewModel: PlayCallSheetViewModel = koinViewModel(),
    appViewModel: AppViewModel = koinInject(),
) {
    val navBackStackEntry by navController.currentBackStackEntryAsState()
    val setTopBarActions = LocalTopBarActionsSetter.current
    // Both ids stay null until the back stack entry resolves or while the arguments are absent,
    // and the loading effects below skip work until they are present.
    val playBookId = navBackStackEntry?.arguments?.getString("playBookId")
    val teamId = navBackStackEntry?.arguments?.getString("teamId")
    var showPreview by remember { mutableStateOf(false) }
    val hasLateralMenuState by appViewModel.hasLateralMenuState.collectAsState()
    val screenSizeInfo = getScreenSizeInfo(hasLateralMenuState)
    val screenWidthDP = screenSizeInfo.WDP
    // Uses the full screen size rather than the size adjusted for the lateral menu, so the
    // icon-only choice ignores whether the side menu is shown.
    val topBarIconOnly = widthSizeClass(getFullScreenSizeInfo()) == WindowSizeClass.Compact

    // Remembering the lambdas keeps their identity across recompositions while the view model and
    // nav controller are unchanged, so the top bar receives stable callbacks.
    val exportPdf = remember(callSheetViewModel, navController) {
        { callSheetViewModel.print { navController.popBackStack() } }
    }
    val sharePdf = remember(callSheetViewModel, appViewModel) {
        {
            callSheetViewModel.share { shared ->
                if (!shared) appViewModel.showSnackbar("Couldn't share PDF. Please try again.")
            }
        }
    }
    val currentRoute = navBackStackEntry?.destination?.route
    // Keyed on the route and the icon-only flag, so the actions are set again when the width class
    // changes. Other routes leave the actions untouched.
    LaunchedEffect(currentRoute, topBarIconOnly) {
        if (navBackStackEntry?.destination?.route == "teams/{teamId}/playbooks/{playBookId}/export/callsheet") {
            setTopBarActions {
                TopBarPdfActions(
                    iconOnly = topBarIconOnly,
                    onShareClick = sharePdf,
                    onExportClick = exportPdf,
                )
            }
        }
    }

    val gameplanSaveStatus by callSheetViewModel.gameplanSaveStatus.collectAsState()
    LaunchedEffect(gameplanSaveStatus) {
        // snackbarMessage yields null for statuses that need no message. The effect re-runs only
        // when the collected status value changes.
        snackbarMessage(gameplanSaveStatus)?.let { appViewModel.showSnackbar(it) }
    }

    LaunchedEffect(teamId, playBookId) {
        if (teamId != null && playBookId != null) {
            callSheetViewModel.getPlayBook(teamId, playBookId)
        }
    }
    // Kept separate from the playbook effect so the team and categories are not fetched again when
    // only the playbook id changes.
    LaunchedEffect(teamId) {
        if (teamId != null) {
            callSheetViewModel.getTeam(teamId)
            callSheetViewModel.getCategories(teamId)
        }
    }

    LaunchedEffect(screenWidthDP, showPreview) {
        appViewModel.setFabButton(previewFabIcon(screenWidthDP, showPreview))
    }
    LaunchedEffect(Unit) {
        // Collects for as long as this screen is composed, and each click flips the preview flag.
        appViewModel.fabClickedFlow.collect { showPreview = !showPreview }
    }

    Column(modifier = modifier, horizontalAlignment = Alignment.CenterHorizontally) {
        // Loading, error and other non-success states, as well as a success with null data, render
        // nothing inside the column.
        when (val playbookState = callSheetViewModel.playBookState.collectAsState().value) {
            is Answer.Success -> playbookState.data?.let { playbook ->
                CallSheetConfigContent(
                    viewModel = callSheetViewModel,
                    showPreview = showPreview,
                    screenSizeInfo = screenSizeInfo,
                )
            }
            else -> Unit
        }
    }
}

@Composable
private fun CallSheetConfigContent(
    viewModel: PlayCallSheetViewModel,
    showPreview: Boolean,
    screenSizeInfo: ScreenSizeInfo,
) {
    Row(
        modifier = Modifier.fillMaxSize().padding(horizontal = 16.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top,
    ) {
        // At 400 dp with preview on, the preview alone fills the row. At 800 dp the flag has no
        // effect here, because the preview is always shown beside the configuration.
        if (showPreview && screenSizeInfo.WDP <= 600.dp) {
            CallSheetPdfPreview(
                viewModel = viewModel,
                modifier = Modifier.fillMaxHeight().weight(1f),
            )
        } else {
            Column(
                modifier = Modifier
                    .weight(1f)
                    .fillMaxHeight()
                    .verticalScroll(rememberScrollState()),
                horizontalAlignment = Alignment.Start
            ) {
                GameplanConfigurationSurface(
                    viewModel = viewModel,
                    screenSizeInfo = screenSizeInfo,
                )
                // Leaves 120 dp of scrollable empty space below the configuration surface.
                Spacer(Modifier.height(120.dp))
            }
            // Both panes use weight 1f, so on wide screens the row is split evenly around the 8 dp
            // spacer.
            if (screenSizeInfo.WDP > 600.dp) {
                Spacer(Modifier.width(8.dp))
                CallSheetPdfPreview(
                    viewModel = viewModel,
                    modifier = Modifier.fillMaxHeight().weight(1f),
                )
            }
        }
    }
}
