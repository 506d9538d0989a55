package com.syvivio.presentation.features.formations

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import com.syvivio.domain.Formation
import com.syvivio.domain.Team
import com.syvivio.domain.TeamUnit
import com.syvivio.domain.base.Answer
import com.syvivio.presentation.AppViewModel
import com.syvivio.presentation.Strings
import com.syvivio.presentation.components.ErrorState
import com.syvivio.presentation.components.FootballLoading
import com.syvivio.presentation.components.InAppBanner
import com.syvivio.presentation.components.InAppBannerData
import com.syvivio.presentation.components.SearchField

private fun onFormationClick(
    selectedItems: MutableState<List<Formation>>,
    appViewModel: AppViewModel,
    formation: Formation,
) {
    // Selection mode is implied by a non-empty selection: with nothing selected a tap opens the
    // detail screen, otherwise it toggles membership.
    if (selectedItems.value.isEmpty()) {
        appViewModel.logEvent("click_formation", listOf("name" to formation.name))
        appViewModel.logOpenScreenEvent("formation detail")
        appViewModel.navigateToFormationDetail(formation)
    } else {
        // Toggle keeps the list free of duplicates, so one tap adds and the next removes the same
        // formation.
        selectedItems.value = if (selectedItems.value.contains(formation)) selectedItems.value - formation else selectedItems.value + formation
    }
}

/**
 * Long press always toggles; on an empty selection it seeds the first item and thereby enters
 * selection mode.
 */
private fun onFormationLongClick(appViewModel: AppViewModel, selectedItems: MutableState<List<Formation>>, formation: Formation) {
    appViewModel.logEvent("long_click_formation")
    if (selectedItems.value.isEmpty()) {
        selectedItems.value += (formation)
    } else if (selectedItems.value.contains(formation)) {
        selectedItems.value -= formation
    } else {
        selectedItems.value += formation
    }
}

private fun onFormationDelete(appViewModel: AppViewModel, viewModel: FormationsViewModel, formation: Formation) {
    appViewModel.logEvent("remove_formation", listOf("name" to formation.name))
    // Removal is scoped by the formation's own teamId, not the screen's current team.
    viewModel.removeFormations(formation.teamId, listOf(formation))
    appViewModel.showSnackbar("Formation deleted")
}

private fun onFormationUpdate(appViewModel: AppViewModel, viewModel: FormationsViewModel, formation: Formation) {
    appViewModel.logEvent("update_formation", listOf("name" to formation.name))
    viewModel.updateFormations(formation.teamId, listOf(formation))
}

private fun onFormationDuplicate(appViewModel: AppViewModel, viewModel: FormationsViewModel, formation: Formation) {
    appViewModel.logEvent("duplicate_formation", listOf("name" to formation.name))
    // A new id keeps the duplicate from colliding with the source formation in the same team.
    viewModel.addFormation(formation.duplicate(withNewId = true))
    appViewModel.showSnackbar("Formation duplicated")
}

private fun onFormationCopyTo(appViewModel: AppViewModel, viewModel: FormationsViewModel, formation: Formation, teamIds: List<String>) {
    appViewModel.logEvent("copy_formation_to")
    // Each target team gets its own copy with a new id and that team's id, keeping the source name
    // instead of whatever name duplicate produces. Saving is deferred per copy via save = false.
    teamIds.forEach { teamId ->
        viewModel.addFormation(
            formation.duplicate(teamId = teamId, withNewId = true).copy(
                name = formation.name,
            ),
            save = false,
        )
    }
    // Message counts the requested team ids, so an empty list still reports a copy to zero teams.
    appViewModel.showSnackbar("Formation copied to ${Strings.teamCount(teamIds.size)}")
}

@Composable
private fun AnimatedVisibilityScope.searchFieldContent(viewModel: FormationsViewModel, searchQuery: State<String>, isSearchActive: MutableState<Boolean>) {
    SearchField(
        query = searchQuery.value,
        onQueryChange = { viewModel.setSearchQuery(it) },
        onCloseClick = {
            isSearchActive.value = false
            viewModel.setSearchQuery("")
        },
    )
}

/**
 * Does nothing without both a team id and a unit, so the refreshing flag is never set without a
 * callback to clear it.
 */
private fun refreshTeamData(
    teamId: String?,
    teamUnit: TeamUnit?,
    viewModel: FormationsViewModel,
    isRefreshing: MutableState<Boolean>,
) {
    if (teamId != null && teamUnit != null) {
        isRefreshing.value = true
        viewModel.fetchTeamData(teamId, teamUnit, forceReload = true) {
            // Cleared only from the fetch callback; if the callback never runs the indicator stays
            // on.
            isRefreshing.value = false
        }
    }
}

@Composable
private fun BoxScope.formationsContent(
    teamState: State<Answer<Team?>>,
    sortedFormationsState: State<Answer<List<Formation>>>,
    appViewModel: AppViewModel,
    selectedItems: MutableState<List<Formation>>,
    hasLateralMenuState: State<Boolean>,
    onClickAction: (Formation) -> Unit,
    onLongClickAction: (Formation) -> Unit,
    onFormationDelete: (Formation) -> Unit,
    onFormationEdit: (Formation) -> Unit,
    onFormationDuplicate: (Formation) -> Unit,
    onFormationCopyTo: (Formation, List<String>) -> Unit,
    teamId: String?,
    teamUnit: TeamUnit?,
    viewModel: FormationsViewModel,
    searchQuery: State<String>,
) {
    // Any non-success team answer, including loading or error, is treated as no team.
    val team = (teamState.value as? Answer.Success)?.data
    val answer = sortedFormationsState.value
    when {
        answer is Answer.Success -> {
            // A successful list can arrive before the team does; the spinner stays up until both
            // are present rather than rendering without a team.
            if (team != null)
                ShowFormations(
                    team, answer.data,
                    hasCoachPermissions = appViewModel.hasCoachPermissions(),
                    selectedItems = selectedItems.value,
                    hasLateralMenu = hasLateralMenuState.value,
                    searchQuery = searchQuery.value,
                    onClickAction = onClickAction,
                    onLongClickAction = onLongClickAction,
                    onFormationDelete = onFormationDelete,
                    onFormationEdit = onFormationEdit,
                    onFormationDuplicate = onFormationDuplicate,
                    onFormationCopyTo = onFormationCopyTo,
                )
            else
                FootballLoading(Modifier.align(Alignment.Center))
        }
        // Loading and the no-team success case share the same centered spinner.
        answer is Answer.Loading -> FootballLoading(Modifier.align(Alignment.Center))
        answer is Answer.NetworkError -> {
            // Has cached content — show with a non-blocking offline banner
            val localData = answer.localData
            // Cached formations are shown only alongside a loaded team; the banner is drawn after
            // the list so it sits on top.
            if (localData != null && team != null) {
                ShowFormations(
                    team, localData,
                    hasCoachPermissions = appViewModel.hasCoachPermissions(),
                    selectedItems = selectedItems.value,
                    hasLateralMenu = hasLateralMenuState.value,
                    searchQuery = searchQuery.value,
                    onClickAction = onClickAction,
                    onLongClickAction = onLongClickAction,
                    onFormationDelete = onFormationDelete,
                    onFormationEdit = onFormationEdit,
                    onFormationDuplicate = onFormationDuplicate,
                    onFormationCopyTo = onFormationCopyTo,
                )
                InAppBanner(
                    data = InAppBannerData(message = "You're offline — showing saved data."),
                    modifier = Modifier.align(Alignment.TopCenter),
                )
            } else {
                // Reached when offline with no cached list or no loaded team; retry calls
                // fetchTeamData without forceReload, unlike pull-to-refresh.
                ErrorState(
                    message = "Couldn't load. Check your connection.",
                    onRetry = {
                        if (teamId != null && teamUnit != null) viewModel.fetchTeamData(teamId, teamUnit)
                    },
                    modifier = Modifier.align(Alignment.Center),
                )
            }
        }
        else -> ErrorState(
            message = "Something went wrong.",
            onRetry = { if (teamId != null && teamUnit != null) viewModel.fetchTeamData(teamId, teamUnit) },
            modifier = Modifier.align(Alignment.Center),
        )
    }
}

// Adds the newly created formation and closes the create dialog
private fun onFormationCreate(
    viewModel: FormationsViewModel,
    appViewModel: AppViewModel,
    createDialog: MutableState<Pair<Boolean, Formation?>>,
    formation: Formation,
) {
    viewModel.addFormation(formation)
    appViewModel.logEvent("create_formation", "name" to formation.name)
    // Resetting to false with null both hides the dialog and drops the formation it was editing.
    createDialog.value = false to null
}
