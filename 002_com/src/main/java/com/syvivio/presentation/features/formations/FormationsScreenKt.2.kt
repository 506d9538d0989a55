/*
 * Builds the bottom-sheet menu for a multi-formation selection, offering duplicate, copy to other
 * teams, show, hide and delete, with each action handing the selection to FormationsViewModel
 * under the first selected item's team id. The sheet shares MutableState holders with its caller.
 * Duplicate, show, hide and delete close the sheet and clear selectedItems. Copy only swaps the
 * sheet for the copy dialog, so the selection survives until onCopyToTeamsSelected reads and
 * clears it. isOtherTeamWithSameFootballType compares football types against the loaded team state
 * to pick copy targets.
 */
package com.syvivio.presentation.features.formations

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.ListItem
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import com.syvivio.R
import com.syvivio.domain.Formation
import com.syvivio.domain.State
import com.syvivio.domain.Team
import com.syvivio.domain.base.Answer

// Bottom-sheet content for multiple-selection actions and helpers for comparing teams.
@Composable
fun ColumnScope.FormationsBottomSheetContent(
    viewModel: FormationsViewModel,
    selectedItems: MutableState<List<Formation>>,
    showMultipleSelectionOptions: MutableState<Boolean>,
    showCopyToDialog: MutableState<Boolean>,
) {
    ListItem(
        headlineContent = {
            Text(
                text = stringResource(id = R.string.actions_duplicate)
            )
        },
        modifier = Modifier
            .clickable {
                // first() needs a non-empty selection, and the whole batch is filed under that one
                // item's team id.
                val teamId = selectedItems.value.first().teamId
                viewModel.addFormations(
                    teamId = teamId,
                    formations = selectedItems.value.map { it.duplicate(newState = true) }
                )

                // The sheet is closed and the selection cleared only after the view model call,
                // because the mapped formations were read from selectedItems.value.
                showMultipleSelectionOptions.value = false
                selectedItems.value = listOf()
            }
    )
    ListItem(
        headlineContent = {
            Text(
                text = stringResource(id = R.string.actions_copy_to)
            )
        },
        modifier = Modifier
            .clickable {
                showMultipleSelectionOptions.value = false
                // selectedItems is left intact here because the copy dialog still needs the chosen
                // formations.
                showCopyToDialog.value = true
            }
    )
    // Show appears if at least one item is Admin, yet every selected item is sent. For example, 2
    // Admin and 1 Visible formations produce 3 updates, all set to Visible.
    if (selectedItems.value.any { it.state == State.Admin }) {
        ListItem(
            headlineContent = {
                Text(
                    text = stringResource(id = R.string.actions_show)
                )
            },
            modifier = Modifier
                .clickable {
                    val teamId = selectedItems.value.first().teamId
                    viewModel.updateFormations(
                        teamId = teamId,
                        formations = selectedItems.value.map { it.copy(state = State.Visible) }
                    )

                    showMultipleSelectionOptions.value = false
                    selectedItems.value = listOf()
                }
        )
    }
    // This mirrors Show: one Visible item is enough to offer Hide, and then all selected items are
    // set to Admin.
    if (selectedItems.value.any { it.state == State.Visible }) {
        ListItem(
            headlineContent = {
                Text(
                    text = stringResource(id = R.string.actions_hide)
                )
            },
            modifier = Modifier
                .clickable {
                    val teamId = selectedItems.value.first().teamId
                    viewModel.updateFormations(
                        teamId = teamId,
                        formations = selectedItems.value.map { it.copy(state = State.Admin) }
                    )

                    showMultipleSelectionOptions.value = false
                    selectedItems.value = listOf()
                }
        )
    }
    ListItem(
        headlineContent = {
            Text(
                text = stringResource(id = R.string.actions_delete)
            )
        },
        modifier = Modifier
            .clickable {
                // The selection is passed unchanged, with the team id again taken from the first
                // item.
                viewModel.removeFormations(
                    teamId = selectedItems.value.first().teamId,
                    formations = selectedItems.value
                )

                showMultipleSelectionOptions.value = false
                selectedItems.value = listOf()
            }
    )
}

/**
 * Helper function to determine if a team is an "other team with same football type".
 * Another team is considered "same" if:
 * - Different team ID from the selected formation's team
 * - Same football type as the current team
 */
private fun isOtherTeamWithSameFootballType(
    teamState: androidx.compose.runtime.State<Answer<Team>>,
    selectedItems: MutableState<List<Formation>>,
    team: Team
): Boolean {
    // This yields null when the state is not Success or its data is not a Team, so only a team
    // whose footballType equals null could then match.
    val currentTeamFootballType = (teamState.value as? Answer.Success<*>)?.data?.let {
        (it as? Team)?.footballType
    }
    // The source team is excluded by comparing against the first selected formation's team id.
    return team.footballType == currentTeamFootballType &&
            selectedItems.value.first().teamId != team.id
}

/**
 * Handles the copy action when user selects target teams in the dialog.
 * Duplicates formations and copies them to each selected team with same name.
 */
private fun onCopyToTeamsSelected(
    showCopyToDialog: MutableState<Boolean>,
    selectedItems: MutableState<List<Formation>>,
    viewModel: FormationsViewModel,
    selectedTeamIds: List<String>
) {
    // Copy to each selected team
    selectedTeamIds.forEach { teamId ->
        val copies = selectedItems.value.map { formation ->
            formation.duplicate(newTeamId = teamId, newState = true).copy(
                name = formation.name // Keep the same name
            )
        }
        // There is one addFormations call per target team. Choosing 2 teams for 3 formations gives
        // 2 calls of 3 fresh duplicates each, and every copy keeps the source name whatever
        // duplicate sets.
        viewModel.addFormations(teamId, copies)
    }

    // The dialog closes and the selection clears even when selectedTeamIds is empty.
    showCopyToDialog.value = false
    selectedItems.value = listOf()
}
