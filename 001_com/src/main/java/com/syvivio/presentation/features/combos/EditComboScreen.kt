/*
 * Lets a coach edit a combo's name, middle line and players, then decides how that edit reaches
 * the plays that already use the combo. The screen reads the combo and team ids from the
 * navigation arguments and asks the view model to load the data. It wraps the combo in a Play so
 * that PlaygroundComponent can edit it, and builds an updated Combo from that Play when the user
 * saves. Unchanged combos just pop, and rename-only edits save at once. Any other edit calls
 * checkComboUsage, and the usage result that comes back through comboUsageState opens a dialog or
 * a review grid. Those choices change the view model's selected plays before save is called.
 */
package com.syvivio.presentation.features.combos

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Done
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
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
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
import com.syvivio.randomUUID
import com.syvivio.domain.Combo
import com.syvivio.domain.Formation
import com.syvivio.domain.Play
import com.syvivio.domain.Team
import com.syvivio.domain.base.Answer
import com.syvivio.presentation.AppViewModel
import com.syvivio.presentation.components.TwoOptionDialog
import com.syvivio.presentation.components.TwoOptionDialogData
import com.syvivio.presentation.extensions.contrastColor
import com.syvivio.presentation.features.components.playground.PlaygroundComponent
import com.syvivio.presentation.features.components.playground.PlaygroundMode
import com.syvivio.presentation.theme.nxBg
import com.syvivio.presentation.theme.nxText
import com.syvivio.usecases.combos.ComboUsageData
import kotlin.math.roundToInt
import org.koin.compose.koinInject
import org.koin.compose.viewmodel.koinViewModel

/**
 * Renders nothing until the team loads as an Answer.Success holding a Team. The usage dialog at
 * the bottom is outside that guard, so it can appear on its own.
 */
@Composable
fun EditCombosScreen(
    navController: NavController,
    viewModel: EditComboViewModel = koinViewModel(),
    appViewModel: AppViewModel = koinInject()
) {

    val backStackEntry by navController.currentBackStackEntryAsState()
    // Both ids are null when the back stack entry or the argument is missing. In that case the
    // load effect below does nothing and the screen stays empty.
    val comboId = backStackEntry?.arguments?.read { getStringOrNull("editComboId") }
    val teamId = backStackEntry?.arguments?.read { getStringOrNull("teamId") }

    // Decides whether the review grid replaces the editor. Because it is held with remember only,
    // it lasts just as long as this composition.
    var showComboUsageView by remember { mutableStateOf(false) }

    val comboState = viewModel.comboState.collectAsState()
    val comboUsageState = viewModel.comboUsageState.collectAsState()
    val comboToEditState = viewModel.editedComboState.collectAsState()
    val teamState = viewModel.teamState.collectAsState()
    val routesState = viewModel.routesState.collectAsState()
    val selectedPlayListState: State<List<Play>> = viewModel.selectedPlaysState.collectAsState()
    val lateralExpandedState: State<Boolean> = appViewModel.hasLateralMenuState.collectAsState()

    val teamDataResponse = teamState.value
    // Any Answer other than Success, or a Success with data of another type, becomes null here.
    // The same holds for combo and comboUsage below.
    val team = (teamDataResponse as? Answer.Success<*>)?.data
        ?.let { it as? Team }
    val combo = (comboState.value as? Answer.Success<*>)?.data
        ?.let { it as? Combo }
    val comboToEdit = comboToEditState.value
    val comboUsage = (comboUsageState.value as? Answer.Success<*>)?.data
        ?.let { it as? ComboUsageData }
    val selectedPlayList = selectedPlayListState.value

    // A menu click closes an open review view and drops the pending usage data.
    LaunchedEffect(Unit) {
        appViewModel.menuClickedFlow.collect {
            if (showComboUsageView) {
                viewModel.clearComboUsage()
                showComboUsageView = false
            }
        }
    }

    // Keyed on comboId only, so the load reruns when the combo id changes. It uses whatever teamId
    // holds at that moment.
    LaunchedEffect(comboId) {
        if (teamId != null && comboId != null) {
            viewModel.getData(teamId, comboId)
        }
    }

    // The lambda is built once with no keys. It reads selectedPlayListState.value at click time,
    // so each tap toggles the play against the current selection and not a stale captured list.
    val onPlayClickAction: (Play) -> Unit = remember<(Play) -> Unit> {
        { it: Play ->
            if (selectedPlayListState.value.contains(it))
                viewModel.removeSelectedPlays(listOf(it))
            else
                viewModel.addSelectedPlays(listOf(it))
        }
    }

    // The review view needs combo, comboToEdit and usage data to be present together. Otherwise a
    // loaded combo shows the editor, and anything else shows nothing.
    team?.let { team ->
        if (showComboUsageView && combo != null && comboToEdit != null && comboUsage != null) {
            ComboUsageView(
                lateralExpandedState,
                team,
                combo,
                comboToEdit,
                comboUsage.plays,
                selectedPlayList,
                onPlayClickAction,
                {
                    // Clearing the usage before hiding the view matters. If the usage data were
                    // still present once showComboUsageView turned false, the block at the bottom
                    // would show the usage dialog again.
                    viewModel.clearComboUsage()
                    showComboUsageView = false
                },
                {
                    // Saves with whatever plays the user left selected in the grid. Unlike the
                    // dialog path, it stays on this screen instead of popping.
                    viewModel.save()
                    viewModel.clearComboUsage()
                    showComboUsageView = false
                }
            )
            
        } else if (combo != null) {
            // Remembered with no key, so the Play is built once from the first loaded combo and
            // later combo emissions do not rebuild it. PlaygroundComponent edits this state in
            // place. The formation gets a fresh random id and an empty name, and only id, teamId,
            // teamUnit, name, middleLine and players come from the combo.
            val comboAsPlay = remember {
                mutableStateOf(
                    Play(
                        combo.id,
                        combo.teamId,
                        combo.teamUnit,
                        combo.name,
                        null,
                        null,
                        emptyList(),
                        Formation(
                            randomUUID(),
                            combo.teamId,
                            combo.teamUnit,
                            "",
                            false,
                            combo.middleLine,
                            combo.players
                        ),
                        null,
                        emptyList(),
                        emptyList(),
                        emptyList(),
                        team.footballType.snapYard
                    )
                )
            }
            // Controls the unsaved-changes dialog that performOnBack opens.
            val showLeaveConfirmDialog = remember { mutableStateOf(false) }

            // Copies back only the three fields the playground can change. Every other field keeps
            // its value from the loaded combo.
            fun buildCombo(): Combo = combo.copy(
                name = comboAsPlay.value.name,
                middleLine = comboAsPlay.value.formation.middleLine,
                players = comboAsPlay.value.formation.players
            )

            // Takes the first matching case. With no changes it only pops. A rename-only edit
            // clears the selection first, so save runs with no selected plays, then pops. Anything
            // else only starts the usage check, and what happens next is driven by comboUsageState
            // at the end of this function.
            fun performSave() {
                val updated = buildCombo()
                if (!viewModel.comboHasChanges(updated)) {
                    navController.popBackStack()
                    return
                }
                if (viewModel.isComboRenameOnly(updated)) {
                    viewModel.clearSelectedPlays()
                    viewModel.save()
                    navController.popBackStack()
                    return
                }
                viewModel.checkComboUsage(updated)
            }

            // Pops right away when buildCombo matches the stored combo, and asks first otherwise.
            fun performOnBack() {
                if (viewModel.comboHasChanges(buildCombo())) {
                    showLeaveConfirmDialog.value = true
                } else {
                    navController.popBackStack()
                }
            }

            if (showLeaveConfirmDialog.value) {
                // Save goes through performSave. Depending on the kind of edit it may pop, or it
                // may open the usage dialog instead of leaving.
                TwoOptionDialog(
                    TwoOptionDialogData(
                        title = "Unsaved changes",
                        body = "You have unsaved changes. Do you want to save before leaving?",
                        onDismiss = { showLeaveConfirmDialog.value = false },
                        confirmButton = TwoOptionDialogData.ButtonData("Save") {
                            showLeaveConfirmDialog.value = false
                            performSave()
                        },
                        cancelButton = TwoOptionDialogData.ButtonData("Leave") {
                            showLeaveConfirmDialog.value = false
                            navController.popBackStack()
                        }
                    )
                )
            }

            val screenSizeInfo = getFullScreenSizeInfo()
            val isTablet = screenSizeInfo.isTabletLayout()
            val isDesktop = screenSizeInfo.isDesktopLayout()
            // Without coach permissions the user gets a plain header with a back button and the
            // combo name. The playground then gets no save or back callbacks.
            val hasCoachPermissions = appViewModel.hasCoachPermissions()

            Column(Modifier.fillMaxSize(), horizontalAlignment = Alignment.CenterHorizontally) {
                if (!hasCoachPermissions) {
                    Row(
                        Modifier
                            .fillMaxWidth()
                            .background(nxBg)
                            .statusBarsPadding()
                            .padding(horizontal = 8.dp, vertical = 4.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // This back button pops without checking for changes, since a user without
                        // coach permissions has no save action here.
                        IconButton(onClick = { navController.popBackStack() }) {
                            Icon(
                                modifier = Modifier.size(12.dp),
                                imageVector = Icons.AutoMirrored.Filled.ArrowBack,
                                contentDescription = "Back",
                                tint = nxText
                            )
                        }
                        Text(
                            text = combo.name,
                            color = nxText,
                            fontSize = 17.sp,
                            fontWeight = FontWeight.Bold,
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 1
                        )
                    }
                }
                BoxWithConstraints(Modifier.weight(1f).fillMaxWidth()) {
                    // Routes fall back to an empty list while they are loading or have failed.
                    val routes = (routesState.value as? Answer.Success)?.data
                        ?: emptyList()

                    // Save and back actions are only offered to coaches.
                    PlaygroundComponent(
                        comboAsPlay,
                        team,
                        routes,
                        mode = PlaygroundMode.COMBO,
                        onSaveClick = if (hasCoachPermissions) ({ performSave() }) else null,
                        onBackClick = if (hasCoachPermissions) ({ performOnBack() }) else null,
                        maxWidth = this.maxWidth,
                        isTablet = isTablet,
                        isDesktop = isDesktop
                    )
                }
            }
        }
    }

    // Runs only while the review grid is hidden. A non-empty usage list opens the dialog, and an
    // empty one saves straight away.
    if (!showComboUsageView) {
        comboUsage?.let { usageData ->
            if (usageData.plays.isNotEmpty()) {
                // Choosing update-all adds every play that uses the combo to the selection, and
                // update-only clears it. Either way the code then saves and pops. Dismissing only
                // drops the usage data, which leaves the editor open.
                ComboUsageDialog(
                    usageData = usageData,
                    onDismiss = { viewModel.clearComboUsage() },
                    onReviewUsage = { showComboUsageView = true },
                    onSave = { updateUses ->
                        if (updateUses) {
                            viewModel.addSelectedPlays(usageData.plays)
                        } else {
                            viewModel.clearSelectedPlays()
                        }
                        viewModel.save()
                        navController.popBackStack()
                    }
                )
            } else {
                // No play uses the combo, so the change is saved right away.
                LaunchedEffect(usageData) {
                    // Keyed on usageData, so the save and pop run once for each new usage result
                    // rather than on every recomposition.
                    viewModel.clearSelectedPlays()
                    viewModel.save()
                    navController.popBackStack()
                }
            }
        }
    }
}

/**
 * Offers four choices for a changed combo: review, update every use, update only the combo, or
 * cancel. Each choice is handed to the caller's callbacks. The body text agrees with the count, so
 * 1 gives "1 play" and 3 gives "3 plays".
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun ComboUsageDialog(
    usageData: ComboUsageData,
    onDismiss: () -> Unit,
    onReviewUsage: () -> Unit,
    onSave: (updateUses: Boolean) -> Unit
) {
    val count = usageData.plays.size
    BasicAlertDialog(
        onDismissRequest = onDismiss
    ) {
        Surface(
            modifier = Modifier
                .fillMaxWidth()
                .padding(24.dp),
            shape = RoundedCornerShape(16.dp)
        ) {
            Column(
                modifier = Modifier
                    .padding(20.dp)
                    .widthIn(min = 280.dp, max = 400.dp),
                verticalArrangement = Arrangement.spacedBy(16.dp),
                horizontalAlignment = Alignment.Start
            ) {
                Text(
                    text = "Apply combo update",
                    style = MaterialTheme.typography.headlineSmall
                )
                Text(
                    text = "You're updating this combo definition. It's currently used in $count ${if (count == 1) "play" else "plays"}. How would you like to apply this change?",
                    style = MaterialTheme.typography.bodyLarge
                )
                Column(
                    modifier = Modifier.fillMaxWidth().padding(top = 24.dp),
                    verticalArrangement = Arrangement.spacedBy(2.dp),
                    horizontalAlignment = Alignment.Start
                ) {
                    // The review button uses the secondary color, and contrastColor picks a
                    // readable text color for it.
                    Button(
                        onClick = onReviewUsage,
                        modifier = Modifier.fillMaxWidth(),
                        colors = ButtonDefaults.buttonColors(
                            containerColor = MaterialTheme.colorScheme.secondary,
                            contentColor = MaterialTheme.colorScheme.secondary.contrastColor()
                        )
                    ) {
                        Text("Review Changes")
                    }
                    // Passing true makes the caller select every listed play before it saves.
                    OutlinedButton(
                        onClick = { onSave(true) },
                        modifier = Modifier.fillMaxWidth()
                    ) {
                        Text("Update Combo and All Current Uses")
                    }
                    // Passing false makes the caller clear the selection, so the save touches no
                    // plays.
                    OutlinedButton(
                        onClick = { onSave(false) },
                        modifier = Modifier.fillMaxWidth()
                    ) {
                        Text("Update Combo Only (changes apply to future plays)")
                    }
                    TextButton(
                        onClick = onDismiss,
                        modifier = Modifier.fillMaxWidth()
                    ) {
                        Text("Cancel")
                    }
                }
            }
        }
    }
}

/**
 * Shows the plays that use the combo as a grid the user can toggle. Its header has close, which
 * discards the usage and returns to the editor, and save, which saves with the current selection.
 */
@Composable
private fun ComboUsageView(
    lateralExpandedState: State<Boolean>,
    team: Team,
    combo: Combo,
    comboToEdit: Combo,
    plays: List<Play>,
    selectedPlayList: List<Play>,
    onPlayClickAction: (Play) -> Unit,
    onClose: () -> Unit,
    onSave: () -> Unit
) {
    // The lateral menu state is passed in so the reported screen width can take that menu into
    // account.
    val screenSizeInfo = getScreenSizeInfo(lateralExpandedState.value)
    // Allows one column for each 12 dp per field-width yard, with integer division and a floor of
    // 1. For example, with fieldWidthYards 50 the divisor is 600, so 1300 dp gives 2 columns and
    // 500 dp gives 0, which is raised to 1.
    val nColumns: Int = (screenSizeInfo.wDP.value.toInt() / (12 * team.footballType.fieldWidthYards).roundToInt())
        .coerceAtLeast(1)
    val nYards = 31
    // Worked example with 1300 dp, 2 columns and field width 50: 1300 / 4 = 325, minus 30 is 295,
    // times 31 / 50 is 182.9, plus 60 is about 242.9 dp.
    val arrowSize = 30.dp
    // Tile size: the visible yards of half a column's width, plus room for the header.
    val itemSize = (screenSizeInfo.wDP / (nColumns * 2) - arrowSize) * nYards / team.footballType.fieldWidthYards + 60.dp

    Column(Modifier.fillMaxSize(), horizontalAlignment = Alignment.Start) {
        Row(
            Modifier
                .fillMaxWidth()
                .background(nxBg)
                .statusBarsPadding()
                .padding(horizontal = 8.dp, vertical = 4.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The caller clears the usage data here, so the dialog does not return and the editor
            // shows again with its edits intact.
            IconButton(onClick = onClose) {
                Icon(
                    imageVector = Icons.Default.Close,
                    contentDescription = "Close",
                    tint = nxText
                )
            }
            Text(
                text = "Plays using \"${combo.name}\"",
                modifier = Modifier.weight(1f),
                color = nxText,
                fontSize = 15.sp,
                fontWeight = FontWeight.SemiBold,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1
            )
            // This path saves without popping, and the caller then returns to the editor.
            IconButton(onClick = onSave) {
                Icon(
                    imageVector = Icons.Default.Done,
                    contentDescription = "Save",
                    tint = nxText
                )
            }
        }
        LazyVerticalGrid(
            columns = GridCells.Fixed(nColumns),
            modifier = Modifier.weight(1f)
        ) {
            // Each tile gets the whole selection list to show its own state, and a tap toggles
            // that play through onPlayClickAction.
            items(plays) { play ->
                ComboUsageItem(
                    play,
                    itemSize = itemSize,
                    selectedPlays = selectedPlayList,
                    onClickAction = onPlayClickAction,
                    team = team,
                    arrowSize = arrowSize
                )
            }
        }
    }
}
