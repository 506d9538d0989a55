/*
 * Edits one formation, which it reads from the back stack's teamId and formationId arguments and
 * loads through the view model together with its team, in a playground editor, or lists the plays
 * that use it in a review grid. The save path has three branches: with no changes it just goes
 * back, a rename alone is saved at once, and any other edit calls checkFormationUsage. Its result
 * arrives as formationUsageState: an empty list saves straight away, otherwise
 * FormationUsageDialog asks how to apply the change. The selected plays held in the view model are
 * set or cleared before every save() call, so save() runs with the selection chosen here. Menu
 * clicks and the usage view's back button clear the usage data and return to the editor.
 */
package com.syvivio.presentation.features.formations

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Save
import androidx.compose.material3.BasicAlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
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
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.savedstate.read
import com.syvivio.getFullScreenSizeInfo
import com.syvivio.getScreenSizeInfo
import com.syvivio.isDesktopLayout
import com.syvivio.isTabletLayout
import com.syvivio.domain.Formation
import com.syvivio.domain.Play
import com.syvivio.domain.Team
import com.syvivio.domain.base.Answer
import com.syvivio.presentation.AppViewModel
import com.syvivio.presentation.components.SaveConflictScope
import com.syvivio.presentation.components.TwoOptionDialog
import com.syvivio.presentation.components.TwoOptionDialogData
import com.syvivio.presentation.extensions.contrastColor
import com.syvivio.presentation.features.components.playground.PlaygroundComponent
import com.syvivio.presentation.features.components.playground.PlaygroundMode
import com.syvivio.presentation.theme.nxBg
import com.syvivio.presentation.theme.nxText
import com.syvivio.usecases.formations.FormationUsageData
import kotlin.math.roundToInt
import org.koin.compose.koinInject
import org.koin.compose.viewmodel.koinViewModel

@Composable
fun EditFormationsScreen(
    navController: NavController,
    modifier: Modifier = Modifier,
    viewModel: FormationsViewModel = koinViewModel(),
    appViewModel: AppViewModel = koinInject(),
) {
    val navBackStackEntry by navController.currentBackStackEntryAsState()
    // Both arguments are null until a back stack entry exists or when the argument is missing; a
    // null teamId skips the team fetch and a null formationId skips the formation fetch.
    val teamId = navBackStackEntry?.arguments?.read { getStringOrNull("teamId") }
    val formationId = navBackStackEntry?.arguments?.read { getStringOrNull("formationId") }
    // Chooses between the usage grid and the editor, and also hides the usage dialog below while
    // the grid is shown.
    val showFormationUsageView = remember { mutableStateOf(false) }

    val formationState = viewModel.formationState.collectAsState()
    val formationUsageState = viewModel.formationUsageState.collectAsState()
    val editedFormationState = viewModel.editedFormationState.collectAsState()
    val teamState = viewModel.teamState.collectAsState()
    val selectedItemsState = viewModel.selectedPlaysState.collectAsState()
    val hasLateralMenuState = appViewModel.hasLateralMenuState.collectAsState()

    // Only an Answer.Success yields a team; any other state gives null, and then neither branch
    // below renders.
    val team = (teamState.value as? Answer.Success<Team>)?.data
    val currentFormation = (formationState.value as? Answer.Success<Formation>)?.data
    // The edited formation is held as a plain nullable value, not wrapped in an Answer, so it is
    // cast directly.
    val editedFormation = editedFormationState.value as Formation?
    val formationUsage = (formationUsageState.value as? Answer.Success<FormationUsageData>)?.data
    // The selection is a plain list of plays; the toggle action and the dialog's save change it
    // through the view model.
    val selectedItems = selectedItemsState.value as List<Play>

    // A menu click closes the usage view and drops the pending usage data.
    LaunchedEffect(Unit) {
        // Keyed on Unit, so this collector runs for as long as the screen stays in composition.
        appViewModel.menuClickedFlow.collect {
            showFormationUsageView.value = false
            viewModel.clearFormationUsage()
        }
    }

    // Keyed on formationId, so it loads again only when the navigation argument changes.
    LaunchedEffect(formationId) {
        if (formationId != null) {
            viewModel.getFormation(formationId)
        }
    }

    // The team data depends on the team unit of the loaded formation.
    val formationTeamUnit = currentFormation?.teamUnit
    // Keyed on both values, so it waits while the formation is still loading and fetches once its
    // team unit is known.
    LaunchedEffect(teamId, formationTeamUnit) {
        if (teamId != null && formationTeamUnit != null) {
            viewModel.fetchTeamData(teamId, formationTeamUnit)
        }
    }

    // Region - Usage view item action function states
    val onPlayClickAction = remember(selectedItems, viewModel) {
        { play: Play ->
            // if it's play is selected, unselect it.
            if (selectedItems.contains(play)) { viewModel.removeSelectedPlays(listOf(play)) }
            // else, select it.
            else { viewModel.addSelectedPlays(listOf(play)) }
        }
    }
    // Endregion

    // Usage view: lists the plays that use the formation being edited.
    if (
        team != null &&
        showFormationUsageView.value &&
        currentFormation != null &&
        editedFormation != null &&
        formationUsage != null
    ) {
        // Shown only when the team, the loaded formation, the edited formation and the usage data
        // are all present; if any is missing the screen falls back to the editor branch.
        FormationUsageView(
            hasLateralMenuState = hasLateralMenuState,
            team = team,
            currentFormation = currentFormation,
            updatedFormation = editedFormation,
            plays = formationUsage.plays,
            selectedItems = selectedItems,
            onClickAction = onPlayClickAction,
            // Make sure to clear the formation usage on cancel.
            onClose = remember(viewModel) {{
                // Clearing the usage first keeps the dialog below from reappearing once the flag
                // turns false.
                viewModel.clearFormationUsage()
                showFormationUsageView.value = false
            }},
            // Save, then clear the formation usage.
            onSave = remember(viewModel) {{
                // The save runs before the usage data is cleared, so the selection made in the
                // grid is still in place when save() runs.
                viewModel.save()
                viewModel.clearFormationUsage()
                showFormationUsageView.value = false
            }}
        )
    }
    // Direct editing of the formation.
    else if (
        team != null &&
        currentFormation != null
    ) {
        // The editor fills the screen: an optional header, then the playground in the remaining
        // height.
        Column(
            modifier = modifier.fillMaxSize(),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // Reads the same formationState flow as above, smart-cast here so the Success data can
            // build the play.
            val formationStateValue = viewModel.formationState.collectAsState().value
            // Since we now have the data to calculate and render a formation, we can compute state.
            if (formationStateValue is Answer.Success) {
                // The formation is wrapped in a Play so the playground can edit it. Because the
                // state is remembered without keys, it is built only from the first successful
                // formation value. A formation that loads later does not reset it. Back from the
                // usage view it is built again, from the edit the view model holds.
                val playState: MutableState<Play> = remember { mutableStateOf(
                    Play(
                        id = formationStateValue.data.id,
                        teamId = formationStateValue.data.teamId,
                        teamUnit = formationStateValue.data.teamUnit,
                        name = (editedFormation ?: formationStateValue.data).name,
                        code = null,
                        categories = emptyList(),
                        formation = editedFormation ?: formationStateValue.data,
                        opposingFormation = null,
                        footballs = emptyList(),
                        lines = emptyList(),
                        shapes = emptyList(),
                        snapYard = team.footballType.snapYard,
                    )
                )}
                // A save from the usage review moves the edit on to the version that was saved; the
                // plays it saved are no longer selected.
                val editorSave = viewModel.editorSaveState.collectAsState().value
                // Only the formation's version is replaced, so the user's other edits stay in the
                // playground; a non-Success result or an empty saved list changes nothing.
                LaunchedEffect(editorSave) {
                    (editorSave as? Answer.Success)?.data?.firstOrNull()?.let { saved ->
                        playState.value = playState.value.copy(formation = playState.value.formation.copy(version = saved.version))
                        viewModel.clearSelectedPlays()
                    }
                }
                // Local to the editor branch, so the leave dialog resets whenever the usage view
                // is opened.
                val showLeaveDialog = remember { mutableStateOf(false) }

                // Permission-aware actions: non-coaches see a view-only experience
                val isCoach = appViewModel.hasCoachPermissions()
                // The lambda reads playState.value when it is called, so the remembered callback
                // always checks the latest edit and not the value present when it was created.
                val onSave: () -> Unit = remember(viewModel, navController) {{
                    // Nothing to save if the formation has no changes.
                    val editedFormation = playState.value.formation
                    // Unchanged formations just go back, which also makes the leave dialog's Save
                    // act as a plain exit.
                    if (!viewModel.formationHasChanges(editedFormation)) {
                        navController.popBackStack()
                    }
                    // If it's only the name that has changed, we can just save it without triggering the dialog.
                    else if (viewModel.isFormationRenameOnly(editedFormation)) {
                        // The selection is cleared first so save() runs with no plays selected for
                        // a name-only change.
                        viewModel.clearSelectedPlays()
                        viewModel.save()
                        navController.popBackStack()
                    }
                    // Otherwise check whether other plays use this formation before saving.
                    else {
                        // No save or navigation happens here; the result comes back through
                        // formationUsageState and is handled by the usage block at the end of this
                        // screen.
                        viewModel.checkFormationUsage(editedFormation)
                    }
                }}
                // Back with unsaved changes asks first; otherwise it pops at once.
                val onBack: () -> Unit = remember(viewModel, navController) {{
                    if (viewModel.formationHasChanges(playState.value.formation)) {
                        showLeaveDialog.value = true
                    } else {
                        navController.popBackStack()
                    }
                }}

                // The dialog stays up until one of its three actions sets the flag back to false.
                if (showLeaveDialog.value) {
                    TwoOptionDialog(TwoOptionDialogData(
                        title = "Unsaved changes",
                        body = "You have unsaved changes. Do you want to save before leaving?",
                        onDismiss = remember { { showLeaveDialog.value = false } },
                        confirmButton = TwoOptionDialogData.ButtonData(
                            text = "Save",
                            onClick = remember(onSave) { {
                                showLeaveDialog.value = false
                                // If the edit goes beyond a rename, onSave only starts the usage
                                // check, so the screen leaves later from the usage handling and
                                // not here.
                                onSave()
                            } },
                        ),
                        cancelButton = TwoOptionDialogData.ButtonData(
                            text = "Leave",
                            onClick = remember(navController) { {
                                showLeaveDialog.value = false
                                // Leaving pops without saving, and the edits held in playState are
                                // dropped with the screen.
                                navController.popBackStack()
                            } },
                        ),
                    ))
                }

                // Non-coaches get a plain header with a back button and the formation name.
                if (!isCoach) {
                    // Coaches get no header here because the playground receives their back and
                    // save callbacks instead.
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .background(nxBg)
                            .statusBarsPadding()
                            .padding(horizontal = 8.dp, vertical = 4.dp),
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.Start,
                    ) {
                        // Non-coaches can't save, so back always pops without the unsaved-changes
                        // check.
                        val navigateBack: () -> Unit = remember(navController) { { navController.popBackStack() } }
                        IconButton(onClick = navigateBack) {
                            Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = null, tint = nxText)
                        }
                        Text(
                            text = currentFormation.name,
                            color = nxText,
                            fontWeight = FontWeight.Bold,
                            fontSize = 17.sp,
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 1,
                        )
                    }
                }

                // Full screen size info, rather than the lateral-menu-aware version used by the
                // usage view, drives the tablet and desktop flags.
                val sizeInfo = getFullScreenSizeInfo()
                // weight(1f) gives the playground the height left under the header, and the
                // constraints scope supplies maxWidth to it.
                BoxWithConstraints(
                    modifier = Modifier
                        .weight(1f)
                        .fillMaxWidth(),
                ) {
                    // Passing null callbacks for non-coaches is how the playground receives the
                    // view-only mode.
                    PlaygroundComponent(
                        playState,
                        team,
                        emptyList(),
                        mode = PlaygroundMode.FORMATION,
                        onBackClick = if (isCoach) onBack else null,
                        onSaveClick = if (isCoach) onSave else null,
                        maxWidth = maxWidth,
                        isTablet = sizeInfo.isTabletLayout(),
                        isDesktop = sizeInfo.isDesktopLayout()
                    )
                }
            }
        }
    }

    // Dialog handler

    // A save that meets another coach's change shows its conflict here.
    SaveConflictScope(viewModel.saveConflicts, team = team) {}
    // Usage data exists only between checkFormationUsage and a clear, and is ignored here while
    // the grid is showing.
    if (!showFormationUsageView.value && formationUsage != null) {
        // There are no plays, so we don't need to check if the play is being used.
        if (formationUsage.plays.isEmpty()) {
            // Keyed on the usage result, so the save and pop run once for each result and not on
            // every recomposition.
            LaunchedEffect(formationUsage) {
                viewModel.clearSelectedPlays()
                viewModel.save()
                navController.popBackStack()
            }
        }
        // There are plays that use this formation.
        else if(formationUsage.plays.isNotEmpty()) {
            // Each dialog action either clears the usage data, opens the grid, or saves and
            // leaves, so the dialog never stays up after a choice.
            FormationUsageDialog(
                formationUsage = formationUsage,
                onDismiss = remember(viewModel) {{
                    // Dismissing keeps the edits in the playground; only the pending usage is
                    // dropped, so the user can keep editing.
                    viewModel.clearFormationUsage()
                }},
                onReviewUsage = remember { {
                    // Setting the flag both hides this dialog and makes the first branch render
                    // the usage grid with the same usage data.
                    showFormationUsageView.value = true
                }},
                onSave = remember(viewModel, formationUsage, navController) {{ updateExistingUsages: Boolean ->
                    if (updateExistingUsages) {
                        // Applying to all selects every play in the usage list, for example all 3
                        // plays when the formation is used 3 times.
                        viewModel.addSelectedPlays(formationUsage.plays)
                    } else {
                        viewModel.clearSelectedPlays()
                    }
                    // The save happens before popping, with the selection set just above.
                    viewModel.save()
                    navController.popBackStack()
                }},
            )
        }
    }

}

/**
 * A dialog with four exits: review opens the grid, the two outlined buttons call onSave with true
 * or false, and cancel or an outside dismiss both go to onDismiss.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun FormationUsageDialog(
    formationUsage: FormationUsageData,
    onDismiss: () -> Unit,
    onReviewUsage: () -> Unit,
    onSave: (Boolean) -> Unit,
) {
    // Picks the singular form: a count of 1 reads "1 play" and a count of 3 reads "3 plays".
    val playCount = formationUsage.plays.size
    BasicAlertDialog(
        onDismissRequest = onDismiss,
    ) {
        Surface(
            modifier = Modifier
                .fillMaxWidth()
                .padding(24.dp),
            shape = RoundedCornerShape(16.dp),
        ) {
            // Keeps the content between 280 and 400 dp wide inside the padded surface.
            Column(
                modifier = Modifier
                    .padding(20.dp)
                    .widthIn(min = 280.dp, max = 400.dp),
                verticalArrangement = Arrangement.spacedBy(16.dp),
            ) {
                Text("Apply formation update", style = MaterialTheme.typography.headlineSmall)

                Text(
                    "You're updating this formation definition. It's currently used in " +
                            "$playCount ${if (playCount == 1) "play" else "plays"}. " +
                            "How would you like to apply this change?",
                    style = MaterialTheme.typography.bodyLarge
                )

                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(top = 24.dp),
                    verticalArrangement = Arrangement.spacedBy(2.dp),
                ) {
                    Button(
                        onClick = onReviewUsage,
                        modifier = Modifier.fillMaxWidth(),
                        colors = ButtonDefaults.buttonColors(
                            containerColor = MaterialTheme.colorScheme.secondary,
                            contentColor = MaterialTheme.colorScheme.secondary.contrastColor(),
                        ),
                    ) {
                        Text("Review usage")
                    }

                    // Remembered on onSave so the click lambda is rebuilt only when the save
                    // callback changes.
                    OutlinedButton(
                        onClick = remember(onSave) { { onSave(true) } },
                        modifier = Modifier.fillMaxWidth(),
                    ) {
                        Text("Apply update across all plays")
                    }

                    OutlinedButton(
                        onClick = remember(onSave) { { onSave(false) } },
                        modifier = Modifier.fillMaxWidth(),
                    ) {
                        Text("Keep existing plays with current formation")
                    }

                    TextButton(
                        onClick = onDismiss,
                        modifier = Modifier.fillMaxWidth(),
                    ) {
                        Text("Cancel")
                    }
                }
            }
        }
    }
}

/**
 * Shows the plays that use the formation in a grid sized from the screen width and the team's
 * field width; a click toggles a play's selection, back cancels and save applies.
 */
@Composable
fun FormationUsageView(
    hasLateralMenuState: State<Boolean>,
    team: Team,
    currentFormation: Formation,
    updatedFormation: Formation,
    plays: List<Play>,
    selectedItems: List<Play>,
    onClickAction: (Play) -> Unit,
    onClose: () -> Unit,
    onSave: () -> Unit,
) {
    // The lateral menu flag is passed in so the size can take the menu into account.
    val screenSizeInfo = getScreenSizeInfo(hasLateralMenuState.value)
    // Each column needs round(12 × field width in yards) dp, at least one column; with a 40-yard
    // field that is 480 dp, so a 1000 dp screen gives 2 columns and a 400 dp screen gives 0,
    // raised to 1.
    val nColumns = (screenSizeInfo.wDP.value.toInt() / (12f * team.footballType.fieldWidthYards).roundToInt()).coerceAtLeast(1)
    val visibleYards = 31
    val arrowSize = 30.dp
    // Half a column width minus the arrow, scaled by visibleYards over the field width, plus 60
    // dp; for 1000 dp and 2 columns on a 40-yard field: 1000/4 = 250, minus 30 = 220, × 31/40 =
    // 170.5, plus 60 = 230.5 dp.
    val itemSizeDp = (((screenSizeInfo.wDP / (nColumns * 2)) - arrowSize) * visibleYards / team.footballType.fieldWidthYards) + 60.dp
    Column(
        modifier = Modifier
            .fillMaxSize(),
        horizontalAlignment = Alignment.Start
    ) {
        // Top bar
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .background(nxBg)
                .statusBarsPadding()
                .padding(horizontal = 8.dp, vertical = 4.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start
        ) {
            // Back here cancels the review through onClose and returns to the editor without
            // saving.
            IconButton(onClick = onClose) {
                Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = null, tint = nxText)
            }
            Text(
                text = "Plays using \"${currentFormation.name}\"",
                modifier = Modifier.weight(1f),
                color = nxText,
                fontWeight = FontWeight.SemiBold,
                fontSize = 15.sp,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
            )
            // Save applies the change using the plays currently selected in the grid.
            IconButton(onClick = onSave) {
                Icon(Icons.Default.Save, contentDescription = null, tint = nxText)
            }
        }
        // Plays grid
        LazyVerticalGrid(
            columns = GridCells.Fixed(nColumns),
            modifier = Modifier.weight(1f),
        ) {
            // Each item receives the whole selection list and both formation versions.
            items(plays) { play ->
                FormationUsagePlayItem(
                    play = play,
                    itemSizeDp = itemSizeDp,
                    selectedItems = selectedItems,
                    onClickAction = onClickAction,
                    team = team,
                    arrowSize = arrowSize,
                    currentFormation = currentFormation,
                    updatedFormation = updatedFormation,
                )
            }
        }
    }
}
