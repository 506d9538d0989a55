/*
 * Builds the formations screen's grid cells, its single-formation and multi-selection bottom-sheet
 * menus, a sort label and the helpers for copying formations to other teams. Grid cells receive
 * their callbacks from the caller. The sheet menus mostly flip caller-owned MutableState flags or
 * call FormationsViewModel, and they close their sheet when an item is tapped. The multi-selection
 * menu and the copy helpers read `selectedItems` when they run and need it non-empty, since
 * `first()` supplies the team id. Copy confirmation, like most multi-selection actions, ends by
 * clearing the selection.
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
import androidx.compose.material3.Icon
import androidx.compose.material3.ListItem
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.syvivio.domain.Formation
import com.syvivio.domain.SortMode
import com.syvivio.domain.State
import com.syvivio.domain.Team
import com.syvivio.domain.base.Answer

/**
 * Adds one grid cell per formation, each in a square Box of `itemSizeDp` dp on both sides, so 120f
 * gives 120×120 dp. Every callback and the selection list are handed to FormationItem unchanged.
 */
internal fun LazyGridScope.showFormationsItems(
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
internal fun ColumnScope.FormationItemSheetContent(
    formation: Formation,
    onFormationDuplicate: (Formation) -> Unit,
    onFormationEdit: (Formation) -> Unit,
    showBottomSheet: MutableState<Boolean>,
    showRenameDialog: MutableState<Boolean>,
    showCopyToDialog: MutableState<Boolean>,
    pendingDelete: MutableState<Formation?>
) {
    // Rename only raises the dialog flag and closes the sheet, so the caller must watch
    // `showRenameDialog` and do the renaming.
    ListItem(
        headlineContent = { Text("Rename") },
        modifier = Modifier.Companion.clickable {
            showRenameDialog.value = true
            showBottomSheet.value = false
        })
    ListItem(
        headlineContent = { Text("Duplicate") },
        modifier = Modifier.Companion.clickable {
            // Duplicate is the only entry here that acts at once through a callback instead of
            // setting a flag for the caller.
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
    // The visibility entry depends on the current state: Admin offers making it Visible and
    // Visible offers making it Admin, both sent through `onFormationEdit` as a copy with only
    // `state` changed. Any other state shows no visibility entry.
    when (formation.state) {
        State.Admin -> ListItem(
            headlineContent = { Text("Show to users") },
            modifier = Modifier.Companion.clickable {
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
            // Delete does not remove anything here; it stores the formation in `pendingDelete` so
            // the caller can confirm first.
            pendingDelete.value = formation
            showBottomSheet.value = false
        })
}

private fun isOtherTeamOfSameType(
    team: Team,
    otherTeam: Team
): Boolean {
    // True only when the ids differ and the football types match, so a team never counts as a
    // match for itself.
    val sameTypeTeam = otherTeam.id != team.id && otherTeam.footballType == team.footballType
    return sameTypeTeam
}

@Composable
private fun formationSelectionIcon(isSelected: Boolean) {
    // Both states use the secondary colour and differ only in icon and content description.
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

@Composable
internal fun CreatedSortLabel(sortMode: SortMode) {
    Text(
        when (sortMode) {
            // CREATED_ASC shows "Created ↓" and CREATED_DESC shows "Created ↑"; any other mode
            // shows the plain label.
            SortMode.CREATED_ASC -> "Created ↓"
            SortMode.CREATED_DESC -> "Created ↑"
            else -> "Created"
        }
    )
}

@Composable
internal fun ColumnScope.ModalBottomSheetContent(
    viewModel: FormationsViewModel,
    selectedItems: androidx.compose.runtime.MutableState<List<Formation>>,
    showMultipleSelectionOptions: androidx.compose.runtime.MutableState<Boolean>,
    showCopyToDialog: androidx.compose.runtime.MutableState<Boolean>
) {
    // Keyed on the view model only, but the lambda reads `selectedItems.value` when clicked, so it
    // always acts on the current selection. All duplicates go to the first selected item's team.
    // Each is made with `isTemplate = true`, and then the sheet closes and the selection clears.
    val duplicateFormationsInTeam = remember(viewModel) {
        {
            val firstItemTeamId = selectedItems.value.first().teamId
            viewModel.addFormations(
                firstItemTeamId,
                selectedItems.value.map { it.duplicate(isTemplate = true) }
            )
            showMultipleSelectionOptions.value = false
            selectedItems.value = emptyList()
        }
    }
    ListItem(
        headlineContent = { Text("Duplicate") },
        modifier = Modifier.clickable(onClick = duplicateFormationsInTeam)
    )
    // Copying only switches from this sheet to the copy dialog. The selection is kept because
    // `onCopyTeamsConfirmed` needs it later.
    val copyTo = remember {
        {
            showMultipleSelectionOptions.value = false
            showCopyToDialog.value = true
        }
    }
    ListItem(
        headlineContent = { Text("Copy to team") },
        modifier = Modifier.clickable(onClick = copyTo)
    )
    // The visibility entries are checked on their own. A mixed selection of Admin and Visible
    // formations shows both, and each entry rewrites every selected formation, not only those in
    // the other state.
    if (selectedItems.value.any { it.state == com.syvivio.domain.State.Admin }) {
        val makeVisible = remember(viewModel) {
            {
                val firstItemTeamId = selectedItems.value.first().teamId
                // The update is sent under the first item's team id, even when the selection holds
                // formations from more than one team.
                viewModel.updateFormations(
                    firstItemTeamId,
                    selectedItems.value.map { it.copy(state = com.syvivio.domain.State.Visible) }
                )
                showMultipleSelectionOptions.value = false
                selectedItems.value = emptyList()
            }
        }
        ListItem(
            headlineContent = { Text("Show to users") },
            modifier = Modifier.clickable(onClick = makeVisible)
        )
    }
    if (selectedItems.value.any { it.state == com.syvivio.domain.State.Visible }) {
        val makeAdmin = remember(viewModel) {
            {
                val firstItemTeamId = selectedItems.value.first().teamId
                viewModel.updateFormations(
                    firstItemTeamId,
                    selectedItems.value.map { it.copy(state = com.syvivio.domain.State.Admin) }
                )
                showMultipleSelectionOptions.value = false
                selectedItems.value = emptyList()
            }
        }
        ListItem(
            headlineContent = { Text("Hide to users") },
            modifier = Modifier.clickable(onClick = makeAdmin)
        )
    }
    val removeFormations = remember(viewModel) {
        {
            // Removes the whole selection under the first item's team id, then closes the sheet
            // and clears the selection.
            viewModel.removeFormations(selectedItems.value.first().teamId, selectedItems.value)
            showMultipleSelectionOptions.value = false
            selectedItems.value = emptyList()
        }
    }
    ListItem(
        headlineContent = { Text("Delete") },
        modifier = Modifier.clickable(onClick = removeFormations)
    )
}

// A team is a valid copy target if it has the current team's football type and is not the source team.
internal fun isSameFootballType(
    formationsTeamState: androidx.compose.runtime.State<Answer<Team>>,
    selectedItems: androidx.compose.runtime.MutableState<List<Formation>>,
    team: Team
): Boolean {
    // If the team answer is not a Success, the compared football type is null.
    val selectedTeamFootballType = (formationsTeamState.value as? Answer.Success)?.data?.footballType
    // The source team comes from the first selected formation, so the selection must not be empty.
    return team.footballType == selectedTeamFootballType && selectedItems.value.first().teamId != team.id
}

internal fun onCopyTeamsConfirmed(
    showCopyToDialog: androidx.compose.runtime.MutableState<Boolean>,
    selectedItems: androidx.compose.runtime.MutableState<List<Formation>>,
    viewModel: FormationsViewModel,
    selectedTeamIds: List<String>
) {
    // Makes one `addFormations` call per target team, each with a duplicate of every selected
    // formation. With 2 formations and 3 teams that is 3 calls of 2 formations each. `copy(name =
    // formation.name)` makes each copy keep the source name whatever `duplicate` returns.
    selectedTeamIds.forEach { teamId ->
        viewModel.addFormations(
            teamId,
            selectedItems.value.map { formation -> formation.duplicate(teamId, true).copy(name = formation.name) }
        )
    }
    // Runs after all the adds have been requested. It closes the dialog and clears the selection,
    // so the next multi-selection starts empty.
    showCopyToDialog.value = false
    selectedItems.value = emptyList()
}
