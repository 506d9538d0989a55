/*
 * Draws the bottom-sheet actions a user can apply to a multi-selection of formations, plus helpers
 * for copying that selection to other teams. Each action passes the selected formations to
 * FormationsViewModel, then hides the options sheet and clears the selection. Copying takes two
 * steps: the sheet action only opens the copy dialog, and onCopyTeamsConfirmed later adds the
 * formations to each chosen team and clears the selection. Every path reads the first selected
 * item, so the selection must not be empty while these run.
 */
package com.syvivio.presentation.features.formations

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.ListItem
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import com.syvivio.domain.Formation
import com.syvivio.domain.SortMode
import com.syvivio.domain.Team
import com.syvivio.domain.base.Answer

@Composable
private fun SortModeText(sortMode: SortMode) {
    Text(
        when (sortMode) {
            // Any mode other than the two created orders falls through to the plain "Created"
            // label.
            SortMode.CREATED_ASC -> "Created ↓"
            SortMode.CREATED_DESC -> "Created ↑"
            else -> "Created"
        }
    )
}

@Composable
private fun ColumnScope.ModalBottomSheetContent(
    viewModel: FormationsViewModel,
    selectedItems: androidx.compose.runtime.MutableState<List<Formation>>,
    showMultipleSelectionOptions: androidx.compose.runtime.MutableState<Boolean>,
    showCopyToDialog: androidx.compose.runtime.MutableState<Boolean>
) {
    // The lambda is remembered per viewModel but reads selectedItems.value only when clicked, so
    // it acts on the current selection; first() throws if the selection is empty.
    val duplicateFormationsInTeam = remember(viewModel) {
        {
            val firstItemTeamId = selectedItems.value.first().teamId
            viewModel.addFormations(
                firstItemTeamId,
                selectedItems.value.map { it.duplicate(toNull = true) }
            )
            showMultipleSelectionOptions.value = false
            selectedItems.value = emptyList()
        }
    }
    ListItem(
        headlineContent = { duplicateLabel() },
        modifier = Modifier.clickable(onClick = duplicateFormationsInTeam)
    )
    // The selection is kept here because the copy dialog and onCopyTeamsConfirmed still need it.
    val copyTo = remember {
        {
            showMultipleSelectionOptions.value = false
            showCopyToDialog.value = true
        }
    }
    ListItem(
        headlineContent = { copyToLabel() },
        modifier = Modifier.clickable(onClick = copyTo)
    )
    // Shown when at least one selected item is Admin, and it sets every selected item to Visible.
    // A mixed selection shows both this and the Admin action.
    if (selectedItems.value.any { it.state == com.syvivio.domain.State.Admin }) {
        val makeVisible = remember(viewModel) {
            {
                val firstItemTeamId = selectedItems.value.first().teamId
                viewModel.updateFormations(
                    firstItemTeamId,
                    selectedItems.value.map { it.copy(state = com.syvivio.domain.State.Visible) }
                )
                showMultipleSelectionOptions.value = false
                selectedItems.value = emptyList()
            }
        }
        ListItem(
            headlineContent = { makeVisibleLabel() },
            modifier = Modifier.clickable(onClick = makeVisible)
        )
    }
    // Mirrors the Visible action: one Visible item is enough to show it, and it sets every
    // selected item to Admin.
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
            headlineContent = { makeAdminLabel() },
            modifier = Modifier.clickable(onClick = makeAdmin)
        )
    }
    val removeFormations = remember(viewModel) {
        {
            // Removal is scoped to the first item's team, as the other actions are.
            viewModel.removeFormations(selectedItems.value.first().teamId, selectedItems.value)
            showMultipleSelectionOptions.value = false
            selectedItems.value = emptyList()
        }
    }
    ListItem(
        headlineContent = { deleteLabel() },
        modifier = Modifier.clickable(onClick = removeFormations)
    )
}

// A team is a valid copy target if it has the current team's football type and is not the source team.
private fun isSameFootballType(
    formationsTeamState: State<Answer<Team>>,
    selectedItems: androidx.compose.runtime.MutableState<List<Formation>>,
    team: Team
): Boolean {
    // Until the team answer is Success this is null, so the type check compares against null.
    val selectedTeamFootballType = (formationsTeamState.value as? Answer.Success)?.data?.footballType
    return team.footballType == selectedTeamFootballType && selectedItems.value.first().teamId != team.id
}

private fun onCopyTeamsConfirmed(
    showCopyToDialog: androidx.compose.runtime.MutableState<Boolean>,
    selectedItems: androidx.compose.runtime.MutableState<List<Formation>>,
    viewModel: FormationsViewModel,
    selectedTeamIds: List<String>
) {
    // Each target team gets its own copy of the whole selection. For example, two formations and
    // three teams make three addFormations calls of two formations each.
    selectedTeamIds.forEach { teamId ->
        viewModel.addFormations(
            teamId,
            selectedItems.value.map { formation -> formation.duplicate(teamId, true).copy(name = formation.name) }
        )
    }
    // This still runs with no team ids, so the dialog closes and the selection is cleared even
    // when nothing was copied.
    showCopyToDialog.value = false
    selectedItems.value = emptyList()
}
