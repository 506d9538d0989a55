/*
 * Builds the formation grid cells, the action sheet for one formation, and the rename and copy-to
 * dialogs that the sheet can open. The sheet and dialogs reach their caller only through
 * MutableState flags and callbacks. Each sheet action closes the sheet by setting showBottomSheet
 * to false, then either runs a callback at once or sets a flag (showRenameDialog,
 * showCopyToDialog, deleteConfirmationFormation) for the caller to act on. Each dialog clears its
 * own flag on both confirm and dismiss.
 */
package com.syvivio.presentation.features.formations

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.grid.LazyGridScope
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.outlined.Circle
import androidx.compose.material3.ListItem
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.syvivio.domain.Formation
import com.syvivio.domain.State
import com.syvivio.domain.Team
import org.jetbrains.compose.resources.stringResource

// Adds one grid item per formation.
private fun LazyGridScope.addFormationItems(
    formations: List<Formation>,
    itemSizeDp: Dp,
    team: Team,
    hasCoachPermissions: Boolean,
    selectedItems: List<Formation>,
    onClickAction: (Formation) -> Unit,
    onLongClickAction: (Formation) -> Unit,
    onFormationDelete: (Formation) -> Unit,
    onFormationEdit: (Formation) -> Unit,
    onFormationDuplicate: (Formation) -> Unit,
    onFormationCopyTo: (Formation, List<String>) -> Unit
) {
    items(formations) { formation ->
        Box(modifier = Modifier.size(itemSizeDp)) {
            // Every cell gets the same team, permission flag, selection list and callbacks; only
            // the formation differs.
            FormationItem(
                team,
                formation,
                hasCoachPermissions,
                selectedItems,
                onClickAction,
                onLongClickAction,
                onFormationDelete,
                onFormationEdit,
                onFormationDuplicate,
                onFormationCopyTo
            )
        }
    }
}

/**
 * Because this extends ColumnScope, the action rows stack inside the caller's column.
 */
@Composable
private fun ColumnScope.FormationBottomSheetContent(
    formation: Formation,
    showBottomSheet: MutableState<Boolean>,
    showRenameDialog: MutableState<Boolean>,
    showCopyToDialog: MutableState<Boolean>,
    deleteConfirmationFormation: MutableState<Formation?>,
    onFormationEdit: (Formation) -> Unit,
    onFormationDuplicate: (Formation) -> Unit
) {
    // Rename only raises the dialog flag; nothing is edited until RenameDialog confirms.
    ListItem(
        headlineContent = { Text(stringResource(UtilsString.rename)) },
        modifier = Modifier.clickable {
            showRenameDialog.value = true
            showBottomSheet.value = false
        }
    )
    ListItem(
        headlineContent = { Text(stringResource(UtilsString.duplicate)) },
        modifier = Modifier.clickable {
            // Duplicate runs at once with no confirmation step, then the sheet closes.
            onFormationDuplicate(formation)
            showBottomSheet.value = false
        }
    )
    ListItem(
        headlineContent = { Text(stringResource(UtilsString.copyTo)) },
        modifier = Modifier.clickable {
            showCopyToDialog.value = true
            showBottomSheet.value = false
        }
    )

    // The visibility row sends a copy of the formation with the opposite state through
    // onFormationEdit. For example, a Visible formation shows makeAdmin, and tapping it sends a
    // copy with state Admin. For any other state, no row is shown.
    when (formation.state) {
        State.Admin -> ListItem(
            headlineContent = { Text(stringResource(UtilsString.makeVisible)) },
            modifier = Modifier.clickable {
                onFormationEdit(formation.copy(state = State.Visible))
                showBottomSheet.value = false
            }
        )

        State.Visible -> ListItem(
            headlineContent = { Text(stringResource(UtilsString.makeAdmin)) },
            modifier = Modifier.clickable {
                onFormationEdit(formation.copy(state = State.Admin))
                showBottomSheet.value = false
            }
        )

        else -> {}
    }

    ListItem(
        headlineContent = { Text(stringResource(UtilsString.delete)) },
        modifier = Modifier.clickable {
            // Delete calls no callback here; it stores the formation in
            // deleteConfirmationFormation so the caller can ask for confirmation.
            deleteConfirmationFormation.value = formation
            showBottomSheet.value = false
        }
    )
}

@Composable
private fun RenameDialog(
    formation: Formation,
    formationState: MutableState<Formation>,
    onFormationEdit: (Formation) -> Unit,
    showRenameDialog: MutableState<Boolean>
) {
    // The lambda turns the typed text into a copy of the formation with name set to that value.
    EditDataDialog(
        formation,
        formationState,
        UtilsString.valueHintName,
        { currentFormation, newValue ->
            currentFormation.copy(name = newValue)
        },
        UtilsString.Dialog,
        UtilsString.padding.dp,
        {
            // On confirm, the edited formation is stored in formationState, passed to
            // onFormationEdit, and then the dialog closes.
            formationState.value = it
            onFormationEdit(it)
            showRenameDialog.value = false
        },
        {
            showRenameDialog.value = false
        }
    )
}

@Composable
private fun CopyToDialog(
    team: Team,
    teams: List<Team>,
    formation: Formation,
    onFormationCopyTo: (Formation, List<String>) -> Unit,
    showCopyToDialog: MutableState<Boolean>
) {
    // Only other teams with the same footballType are offered. For example, if the current team
    // has id 1, team 2 shares its type and team 3 has another type, only team 2 is listed.
    val allowedCopyTeams = teams.filter { teamItem ->
        teamItem.id != team.id && teamItem.footballType == team.footballType
    }
    // No team starts selected; on confirm, the chosen team ids go to onFormationCopyTo with the
    // formation before the dialog closes.
    SelectedTrainingTeam(
        emptyList(),
        allowedCopyTeams,
        { selectedTeamIds ->
            onFormationCopyTo(formation, selectedTeamIds)
            showCopyToDialog.value = false
        },
        {
            // Dismiss only closes the dialog and copies nothing.
            showCopyToDialog.value = false
        }
    )
}

@Composable
private fun SelectionIcon(isSelected: Boolean) {
    // Both icons use the secondary color; only the shape and description change with isSelected.
    if (isSelected) {
        Icon(
            imageVector = Icons.Filled.CheckCircle,
            contentDescription = "Selected",
            tint = MaterialTheme.colorScheme.secondary
        )
    } else {
        Icon(
            imageVector = Icons.Outlined.Circle,
            contentDescription = "Not selected",
            tint = MaterialTheme.colorScheme.secondary
        )
    }
}
