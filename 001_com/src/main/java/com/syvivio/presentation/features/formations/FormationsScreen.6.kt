/*
 * Renders the formations area of a team screen and its sort options from state objects that the
 * caller passes in. PullToRefreshContent combines the team answer and the sorted-formations answer
 * to choose what to show: the list, a centred spinner, a cached list with an offline banner, or an
 * error whose retry asks FormationsViewModel to fetch the team data again. Each sort option reads
 * the view model's sort mode, logs an analytics event, sets the new mode and closes the sheet
 * through the shared showSortOptions flag. onFormationCreated runs the steps that follow a newly
 * made formation.
 */
package com.syvivio.presentation.features.formations

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.ListItem
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import com.syvivio.domain.Formation
import com.syvivio.domain.SortMode
import com.syvivio.domain.Team
import com.syvivio.domain.TeamUnit
import com.syvivio.domain.base.Answer
import com.syvivio.presentation.AppViewModel
import com.syvivio.presentation.components.ErrorState
import com.syvivio.presentation.components.FootballLoading
import com.syvivio.presentation.components.InAppBannerData
import com.syvivio.presentation.components.InAppBanner

/**
 * Children are aligned through the caller's boxScope. Because the states are read here, any change
 * to them recomposes this content.
 */
@Composable
private fun PullToRefreshContent(
    teamState: State<Answer<*>>,
    sortedFormationsState: State<Answer<*>>,
    appViewModel: AppViewModel,
    selectedItems: MutableState<List<Formation>>,
    hasLateralMenuState: State<Boolean>,
    onClickAction: (Formation) -> Unit,
    onLongClickAction: (Formation) -> Unit,
    onFormationDelete: (Formation) -> Unit,
    onFormationEdit: (Formation) -> Unit,
    onFormationDuplicate: (Formation) -> Unit,
    onFormationCopyTo: (Formation, Team) -> Unit,
    teamId: String?,
    teamUnit: TeamUnit?,
    viewModel: FormationsViewModel,
    searchQuery: State<String>,
    boxScope: BoxScope
) {
    // The team counts only while teamState holds a Success; loading, an error or a null payload
    // leave currentTeam null.
    val currentTeam = (teamState.value as? Answer.Success<*>)?.data as Team?
    val currentFormations = sortedFormationsState.value

    when (currentFormations) {
        is Answer.Success -> {
            // Formations can arrive before the team, so the spinner stays up until both answers
            // are a Success.
            if (currentTeam != null) {
                ShowFormations(
                    team = currentTeam,
                    formations = currentFormations.data as List<Formation>,
                    hasCoachPermissions = appViewModel.hasCoachPermissions(),
                    selectedItems = selectedItems.value,
                    hasLateralMenu = hasLateralMenuState.value,
                    searchQuery = searchQuery.value,
                    onClickAction = onClickAction,
                    onLongClickAction = onLongClickAction,
                    onFormationDelete = onFormationDelete,
                    onFormationEdit = onFormationEdit,
                    onFormationDuplicate = onFormationDuplicate,
                    onFormationCopyTo = onFormationCopyTo
                )
            } else {
                FootballLoading(boxScope.align(Modifier, Alignment.Center))
            }
        }
        is Answer.Loading -> {
            FootballLoading(boxScope.align(Modifier, Alignment.Center))
        }
        is Answer.NetworkError -> {
            // Offline: fall back to locally cached formations when available
            val cached = currentFormations.localData as List<Formation>?
            if (cached != null && currentTeam != null) {
                // This passes the same arguments as the success branch but takes its list from
                // localData. The cached list and the team must both be non-null, or the error with
                // retry is shown instead.
                ShowFormations(
                    team = currentTeam,
                    formations = cached,
                    hasCoachPermissions = appViewModel.hasCoachPermissions(),
                    selectedItems = selectedItems.value,
                    hasLateralMenu = hasLateralMenuState.value,
                    searchQuery = searchQuery.value,
                    onClickAction = onClickAction,
                    onLongClickAction = onLongClickAction,
                    onFormationDelete = onFormationDelete,
                    onFormationEdit = onFormationEdit,
                    onFormationDuplicate = onFormationDuplicate,
                    onFormationCopyTo = onFormationCopyTo
                )
                // It is placed after the list in the same Box, so it draws over the top of the
                // list.
                InAppBanner(
                    data = InAppBannerData(message = "You're offline — showing saved data."),
                    modifier = boxScope.align(Modifier, Alignment.TopCenter)
                )
            } else {
                // Retry does nothing when teamId or teamUnit is null, because fetchTeamData is
                // only called with both.
                ErrorState(
                    message = "Couldn't load. Check your connection.",
                    onRetry = { if (teamId != null && teamUnit != null) viewModel.fetchTeamData(teamId, teamUnit) },
                    modifier = boxScope.align(Modifier, Alignment.Center)
                )
            }
        }
        else -> {
            // Any Answer subtype not matched above lands here, with a generic message and the same
            // null guard on retry.
            ErrorState(
                message = "Something went wrong.",
                onRetry = { if (teamId != null && teamUnit != null) viewModel.fetchTeamData(teamId, teamUnit) },
                modifier = boxScope.align(Modifier, Alignment.Center)
            )
        }
    }
}

/**
 * Adds the formation, logs its name, then resets the dialog pair to false with a null formation,
 * which closes the dialog.
 */
private fun onFormationCreated(viewModel: FormationsViewModel, appViewModel: AppViewModel, createDialog: MutableState<Pair<Boolean, Formation?>>, formation: Formation) {
    viewModel.addFormation(formation)
    appViewModel.logEvent("create_formation", "name" to formation.name)
    createDialog.value = false to null
}

@Composable
private fun SortOptionsSheet(viewModel: FormationsViewModel, appViewModel: AppViewModel, showSortOptions: MutableState<Boolean>, columnScope: ColumnScope) {
    // collectAsState recomposes on each new mode, so the click lambdas below compare against the
    // mode from the latest recomposition.
    val currentSortMode = viewModel.sortedMode.collectAsState().value

    ListItem(
        headlineContent = { NameSortLabel(currentSortMode) },
        modifier = Modifier.clickable {
            // From NAME_ASC a tap gives NAME_DESC. From any other mode, including NAME_DESC or an
            // updated or created mode, it gives NAME_ASC.
            if (currentSortMode == SortMode.NAME_ASC) {
                appViewModel.logEvent("sort_formations", "mode" to "name_desc")
                viewModel.setSortMode(SortMode.NAME_DESC)
            }
            else {
                appViewModel.logEvent("sort_formations", "mode" to "name_asc")
                viewModel.setSortMode(SortMode.NAME_ASC)
            }

            // Each of the three options closes the sheet right after setting the mode.
            showSortOptions.value = false
        }
    )
    ListItem(
        headlineContent = { UpdatedSortLabel(currentSortMode) },
        modifier = Modifier.clickable {
            // Updated starts with descending. From any mode except UPDATED_DESC a tap picks
            // UPDATED_DESC, so NAME_ASC becomes UPDATED_DESC, and a second tap flips it to
            // UPDATED_ASC.
            if (currentSortMode == SortMode.UPDATED_DESC) {
                appViewModel.logEvent("sort_formations", "mode" to "updated_asc")
                viewModel.setSortMode(SortMode.UPDATED_ASC)
            }
            else {
                appViewModel.logEvent("sort_formations", "mode" to "updated_desc")
                viewModel.setSortMode(SortMode.UPDATED_DESC)
            }

            showSortOptions.value = false
        }
    )
    ListItem(
        headlineContent = { CreatedSortLabel(currentSortMode) },
        modifier = Modifier.clickable {
            // Created starts with ascending: CREATED_ASC flips to CREATED_DESC, and every other
            // mode goes to CREATED_ASC.
            if (currentSortMode == SortMode.CREATED_ASC) {
                appViewModel.logEvent("sort_formations", "mode" to "created_desc")
                viewModel.setSortMode(SortMode.CREATED_DESC)
            }
            else {
                appViewModel.logEvent("sort_formations", "mode" to "created_asc")
                viewModel.setSortMode(SortMode.CREATED_ASC)
            }

            showSortOptions.value = false
        }
    )
}

@Composable
private fun NameSortLabel(currentSortMode: SortMode) {
    // The label names the order a tap would switch to. Under NAME_ASC it reads z-a, matching the
    // NAME_DESC the click sets; outside the two name modes it is plain Name.
    Text(text = if (currentSortMode == SortMode.NAME_ASC) "Name [z-a]" else if (currentSortMode == SortMode.NAME_DESC) "Name [a-z]" else "Name")
}

@Composable
private fun UpdatedSortLabel(currentSortMode: SortMode) {
    // An arrow appears only while one of the two updated modes is active; every other mode shows
    // plain Updated.
    Text(text = if (currentSortMode == SortMode.UPDATED_ASC) "Updated ↓" else if (currentSortMode == SortMode.UPDATED_DESC) "Updated ↑" else "Updated")
}
