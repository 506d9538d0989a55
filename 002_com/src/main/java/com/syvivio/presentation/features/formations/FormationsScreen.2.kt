/*
 * Renders one formation card and owns the dialogs reached from it: an options bottom sheet, a
 * rename dialog, a delete confirmation and a team picker for copying. FormationItem keeps each
 * dialog's visibility in remembered MutableState holders and passes them into
 * FormationItemSheetContent, so the sheet's actions open other dialogs by setting those holders.
 * Results leave through the caller's callbacks, and the private helpers at the end forward edit
 * and copy results and compare teams.
 */
package com.syvivio.presentation.features.formations

import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import com.syvivio.domain.Formation
import com.syvivio.domain.Team
import com.syvivio.presentation.components.SelectTeamsDialog
import com.syvivio.presentation.components.TwoOptionDialog
import com.syvivio.presentation.components.TwoOptionDialogData

@OptIn(ExperimentalMaterial3Api::class)
@Composable
internal fun FormationItem(
    team: Team,
    formation: Formation,
    hasCoachPermissions: Boolean,
    selectedItems: List<Formation>,
    onClickAction: (formation: Formation) -> Unit,
    onLongClickAction: (formation: Formation) -> Unit,
    onFormationDelete: (Formation) -> Unit,
    onFormationEdit: (Formation) -> Unit,
    onFormationDuplicate: (Formation) -> Unit,
    onFormationCopyTo: (Formation, List<String>) -> Unit,
) {
    val showRenameDialog = remember { mutableStateOf(false) }
    val showBottomSheet = remember { mutableStateOf(false) }
    val showCopyToDialog = remember { mutableStateOf(false) }
    // Holds the formation shown in the preview and passed by clicks; the effect below replaces it
    // only when id, name or state change, so a new formation differing in other fields leaves this
    // value as it was.
    val formationState = remember { mutableStateOf(formation.copy()) }
    val pendingDelete = remember { mutableStateOf<Formation?>(null) }

    // Keep the locally shown formation in sync when id, name or state change
    LaunchedEffect(formation.id, formation.name, formation.state) {
        formationState.value = formation
    }

    val currentFormation = formationState.value
    // Selection matches by id, so a selected entry counts even if its other fields differ from
    // this formation.
    val isSelected = selectedItems.any { it.id == formation.id }
    // Multiselect is on only while at least one item is selected and the user has coach
    // permissions; an empty selection always gives false.
    val canSelect = selectedItems.isNotEmpty() && hasCoachPermissions

    // The lambdas read formationState.value when invoked rather than capturing a formation, so a
    // remembered callback still passes the latest synced value; each is rebuilt only when its
    // action changes.
    val onClickCb = remember(onClickAction) { { onClickAction(formationState.value) } }
    val onLongClickCb =
        remember(onLongClickAction) {
            { onLongClickAction(formationState.value) }
        }
    val onMenuCb = remember { { showBottomSheet.value = true } }

    FormationPreview(
        modifier = Modifier,
        team = team,
        formation = currentFormation,
        isSelected = isSelected,
        isEditable = hasCoachPermissions,
        isMultiselect = canSelect,
        onClick = onClickCb,
        onLongClick = onLongClickCb,
        onEdit = onMenuCb,
    )

    if (showBottomSheet.value) {
        ModalBottomSheet(
            onDismissRequest = { showBottomSheet.value = false },
            containerColor = MaterialTheme.colorScheme.surface,
            contentColor = MaterialTheme.colorScheme.onSurface,
        ) {
            // The sheet gets the state holders themselves, not their values, so it can close
            // itself and raise the rename, copy or delete dialog.
            FormationItemSheetContent(
                formation = formation,
                onFormationEdit = onFormationEdit,
                onFormationDuplicate = onFormationDuplicate,
                showBottomSheet = showBottomSheet,
                showRenameDialog = showRenameDialog,
                showCopyToDialog = showCopyToDialog,
                pendingDelete = pendingDelete,
            )
        }
    }

    // A non-null pendingDelete shows the confirmation; confirm, cancel and dismiss all set it back
    // to null, which hides the dialog.
    pendingDelete.value?.let { formationToDelete ->
        val message = "Are you sure you want to delete \"${formationToDelete.name}\"? This can't be undone."
        // Keyed on formationToDelete so confirming deletes the same formation named in the
        // message, and the delete callback runs before the dialog is cleared.
        val confirmCallback = remember(onFormationDelete, formationToDelete) {
            {
                onFormationDelete(formationToDelete)
                pendingDelete.value = null
            }
        }
        val cancel = remember {
            { pendingDelete.value = null }
        }
        val dismiss = remember {
            { pendingDelete.value = null }
        }
        TwoOptionDialog(
            data = TwoOptionDialogData(
                title = "Delete formation",
                body = message,
                onDismiss = dismiss,
                confirmButton = TwoOptionDialogData.ButtonData("Delete", confirmCallback),
                cancelButton = TwoOptionDialogData.ButtonData("Cancel", cancel),
            ),
        )
    }

    if (showRenameDialog.value) {
        // Dismissing only hides the rename dialog; it does not reopen the sheet.
        EditFormationDialog(
            formation = formation,
            onDismiss = remember { { showRenameDialog.value = false } },
            onEditComplete = remember(onFormationEdit) { { updated -> onEditResult(onFormationEdit, updated) } },
        )
    }

    if (showCopyToDialog.value) {
        // The picker is told to leave out the current team, matched by id.
        val excludeSelf = remember(team) { { otherTeam: Team -> isSameTeam(team, otherTeam) } }
        // Cancelling the picker goes back to the bottom sheet instead of closing everything.
        val dismissCopyTo = remember {
            { showCopyToDialog.value = false; showBottomSheet.value = true }
        }
        // Confirming calls the copy callback and hides the picker but, unlike cancel, does not
        // reopen the sheet.
        val confirmCopy = remember(onFormationCopyTo, formation) {
            { selectedTeamIds: List<String> -> onCopyToSelected(onFormationCopyTo, formation, showCopyToDialog, selectedTeamIds) }
        }
        SelectTeamsDialog(
            excludeTeam = excludeSelf,
            onDismiss = dismissCopyTo,
            onConfirmation = confirmCopy,
        )
    }
}

private fun onEditResult(onFormationEdit: (Formation) -> Unit, formation: Formation) {
    onFormationEdit(formation)
}

/**
 * Teams count as the same when their ids are equal, regardless of other fields.
 */
private fun isSameTeam(team: Team, other: Team): Boolean = other.id == team.id

private fun onCopyToSelected(
    onFormationCopyTo: (Formation, List<String>) -> Unit,
    formation: Formation,
    showCopyToDialog: MutableState<Boolean>,
    selectedTeamIds: List<String>,
) {
    // The callback runs before the picker is hidden, and is called even when the selected id list
    // is empty.
    onFormationCopyTo(formation, selectedTeamIds)
    showCopyToDialog.value = false
}
