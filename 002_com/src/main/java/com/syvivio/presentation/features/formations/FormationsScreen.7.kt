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
import androidx.compose.material3.Icon
import androidx.compose.material3.ListItem
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.syvivio.domain.Formation
import com.syvivio.domain.State
import com.syvivio.domain.Team

/**
 * One grid item per formation, in list order; an empty list adds no items.
 */
private fun LazyGridScope.showFormationsItems(
    formations: List<Formation>,
    itemSizeDp: Float,
    team: Team,
    hasCoachPermissions: Boolean,
    selectedItems: List<Formation>,
    onClickAction: (item: Formation) -> Unit,
    onLongClickAction: (item: Formation) -> Unit,
    onFormationDelete: (Formation) -> Unit,
    onFormationEdit: (Formation) -> Unit,
    onFormationDuplicate: (Formation) -> Unit,
    onFormationCopyTo: (formation: Formation, teamIds: List<String>) -> Unit
) = items(formations) { formation ->
    Box(modifier = Modifier.size(itemSizeDp.dp)) {
        FormationItem(
            team = team,
            formation = formation,
            hasCoachPermissions = hasCoachPermissions,
            selectedItems = selectedItems,
            onClickAction = onClickAction,
            onLongClickAction = onLongClickAction,
            onFormationDelete = onFormationDelete,
            onFormationEdit = onFormationEdit,
            onFormationDuplicate = onFormationDuplicate,
            onFormationCopyTo = onFormationCopyTo
        )
    }
}

@Composable
private fun ColumnScope.FormationItemSheetContent(
    formation: Formation,
    onFormationDuplicate: (Formation) -> Unit,
    onFormationEdit: (Formation) -> Unit,
    showBottomSheet: MutableState<Boolean>,
    showRenameDialog: MutableState<Boolean>,
    showCopyToDialog: MutableState<Boolean>,
    pendingDelete: MutableState<Formation?>
) {
    ListItem(
        headlineContent = { Text("Rename") },
        modifier = Modifier.Companion.clickable {
            // The rename dialog flag is raised before the sheet flag is cleared, so the dialog
            // request is already set when the sheet goes away.
            showRenameDialog.value = true
            showBottomSheet.value = false
        })
    ListItem(
        headlineContent = { Text("Duplicate") },
        modifier = Modifier.Companion.clickable {
            onFormationDuplicate(
                formation
            )
            showBottomSheet.value = false
        })
    ListItem(
        headlineContent = { Text("Copy to team") },
        modifier = Modifier.Companion.clickable {
            showCopyToDialog.value = true
            showBottomSheet.value = false
        })
    // Only Admin and Visible get a visibility toggle; any other state shows no toggle row, so the
    // sheet offers Rename, Duplicate, Copy to team and Delete alone.
    when (formation.state) {
        State.Admin -> ListItem(
            headlineContent = { Text("Show to users") },
            modifier = Modifier.Companion.clickable {
                // The edit receives a copy with only the state changed, so every other field is
                // sent back as it was shown.
                onFormationEdit(
                    formation.copy(state = State.Visible)
                )
                showBottomSheet.value = false
            })

        State.Visible -> ListItem(
            headlineContent = { Text("Hide to users") },
            modifier = Modifier.Companion.clickable {
                onFormationEdit(formation.copy(state = State.Admin))
                showBottomSheet.value = false
            })

        else -> {} // no-op for other states
    }
    ListItem(
        headlineContent = { Text("Delete") },
        modifier = Modifier.Companion.clickable {
            // Delete does not call a callback here; it only records the formation so a
            // confirmation step can act on it, and the sheet closes meanwhile.
            pendingDelete.value = formation
            showBottomSheet.value = false
        })
}

private fun isOtherTeamOfSameType(
    team: Team,
    otherTeam: Team
): Boolean {
    // A team never counts as its own copy target, and teams of another football type are excluded,
    // so copying stays among teams of the same type.
    val sameTypeTeam = otherTeam.id != team.id && otherTeam.footballType == team.footballType
    return sameTypeTeam
}

@Composable
private fun formationSelectionIcon(isSelected: Boolean) {
    // Both states keep the same tint and differ only by icon and content description.
    if (isSelected) {
        Icon(
            imageVector = Icons.Default.CheckCircle,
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
