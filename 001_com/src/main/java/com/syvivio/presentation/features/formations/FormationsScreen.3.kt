/*
 * Renders one formation entry together with its action overlays: a preview card, a bottom sheet of
 * actions, and dialogs for deleting, renaming and copying to other teams. Remembered boolean flags
 * decide which overlay is visible. The bottom sheet content sets those flags, and each dialog
 * clears its own flag when it finishes or is dismissed. A local copy of the formation follows the
 * incoming prop, so click handlers and the rename path read its latest state. Deletion is staged
 * through a pending formation, so the confirmation dialog knows which item it acts on.
 */
package com.syvivio.presentation.features.formations

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import com.syvivio.domain.Formation
import com.syvivio.domain.Team
import com.syvivio.presentation.components.SelectTeamsDialog
import com.syvivio.presentation.components.TwoOptionDialog
import com.syvivio.presentation.components.TwoOptionDialogData

@Composable
internal fun FormationItem(
    team: Team,
    formation: Formation,
    hasCoachPermissions: Boolean,
    selectedItems: List<Formation>,
    onClickAction: (Formation) -> Unit,
    onLongClickAction: (Formation) -> Unit,
    onFormationDelete: (Formation) -> Unit,
    onFormationEdit: (Formation) -> Unit,
    onFormationDuplicate: (Formation) -> Unit,
    onFormationCopyTo: (Formation, List<String>) -> Unit
) {
    // State for showing the rename dialog from the bottom sheet
    var showRenameDialog = remember { mutableStateOf(false) }
    // State for showing the bottom sheet
    var showBottomSheet by remember { mutableStateOf(false) }
    // State for showing team selection dialog for copy to
    var showCopyToDialog by remember { mutableStateOf(false) }

    // Keep a local state that syncs with the formation prop
    val formationState = remember { mutableStateOf(formation.copy()) }
    
    // Track pending deletion formation for dialog
    var pendingDeleteFormation by remember { mutableStateOf<Formation?>(null) }
    
    // Sync local state with prop when formation, state, or name changes
    // Using formation.id, formation.name, and formation.state as keys ensures that when state/name changes, the effect re-executes
    LaunchedEffect(formation.id, formation.name, formation.state) {
        // The assignment happens in an effect after composition, so a changed formation reaches
        // the preview on the next recomposition. Changes to fields other than id, name or state do
        // not restart the effect and are not copied here.
        formationState.value = formation
    }
    
    val currentFormation = formationState.value

    // Selection is matched by id rather than by equality, so an edited copy of the same formation
    // still shows as selected.
    val isSelected = selectedItems.any { it.id == formation.id }
    // Both conditions must hold: without coach rights the item never enters selection mode,
    // however many items are selected.
    val isSelectionMode = selectedItems.isNotEmpty() && hasCoachPermissions

    // Make onClickAction and onLongClickAction stable for preview
    // Use formationState so the click handlers always have the latest state
    val stableOnClickAction = remember(onClickAction) { { onClickAction(formationState.value) } }
    // These lambdas read formationState when they are invoked rather than when they are created.
    // They therefore stay current without being rebuilt, and are recreated only when the caller
    // passes a different callback.
    val stableOnLongClickAction = remember(onLongClickAction) { { onLongClickAction(formationState.value) } }
    
    FormationPreview(
        team = team,
        formation = currentFormation,
        isSelected = isSelected,
        isCoach = hasCoachPermissions,
        isSelectionMode = isSelectionMode,
        modifier = Modifier,
        onClickAction = stableOnClickAction,
        onLongClickAction = stableOnLongClickAction,
        onThreeDotsClick = remember {
            {
                showBottomSheet = true
            }
        }
    )

    // Bottom Sheet
    if (showBottomSheet) {
        ModalBottomSheet(
            onDismissRequest = { showBottomSheet = false },
            containerColor = MaterialTheme.colorScheme.surface,
            contentColor = MaterialTheme.colorScheme.onSurface
        ) {
            // The sheet receives the formation prop, not the local copy, so its actions work on
            // whatever the parent last passed in.
            FormationBottomSheetContent(
                formation = formation,
                showBottomSheet = { showBottomSheet = it },
                showCopyToDialog = { showCopyToDialog = it },
                onFormationDuplicate = onFormationDuplicate,
                onFormationEdit = onFormationEdit,
                showRenameDialog = showRenameDialog,
                onDeleteRequest = { pendingDeleteFormation = it }
            )
        }
    }

    // Delete confirmation dialog
    val formationToDelete = pendingDeleteFormation
    // Copying the pending value into a local val allows a smart cast. It also ties the message and
    // the Delete callback to the same formation captured in this composition.
    if (formationToDelete != null) {
        val alertDialogData = TwoOptionDialogData(
            title = "Delete formation",
            message = "Are you sure you want to delete \"${formationToDelete.name}\"? This can't be undone.",
            onDismiss = { pendingDeleteFormation = null },
            positiveButton = TwoOptionDialogData.ButtonData(
                text = "Delete",
                onClick = {
                    onFormationDelete(formationToDelete)
                    pendingDeleteFormation = null
                }
            ),
            negativeButton = TwoOptionDialogData.ButtonData(
                text = "Cancel",
                onClick = { pendingDeleteFormation = null }
            )
        )
        TwoOptionDialog(alertDialogData)
    }

    // Rename Dialog
    if (showRenameDialog.value) {
        val dismissDialog = remember { { showRenameDialog.value = false } }
        // The edited formation takes its state from the local copy, so a rename only changes the
        // fields the dialog edits. For example, if the local copy's state differs from the state
        // in the dialog's copy, the local one is kept.
        val editFormation = remember(onFormationEdit) {
            { editedFormation: Formation ->
                val formationWithState = editedFormation.copy(
                    state = formationState.value.state
                )
                onFormationEdit(formationWithState)
                showRenameDialog.value = false
            }
        }
        
        EditFormationDialog(
            formation = formation,
            onDismiss = dismissDialog,
            onEditComplete = editFormation
        )
    }

    // Copy-to team selection dialog; dismissing it returns to the bottom sheet
    if (showCopyToDialog) {
        // The filter excludes the current team, so a formation cannot be copied onto the team it
        // already belongs to.
        val teamFilter = remember(team) { { other: Team -> other.id != team.id } }
        SelectTeamsDialog(
            teamFilter,
            {
                showCopyToDialog = false
                // Dismissing the dialog reopens the sheet. Confirming only clears the dialog flag,
                // so the sheet stays closed afterwards.
                showBottomSheet = true
            },
            remember(onFormationCopyTo, formation) {
                { selectedTeamIds: List<String> ->
                    onFormationCopyTo(formation, selectedTeamIds)
                    showCopyToDialog = false
                }
            }
        )
    }
}
