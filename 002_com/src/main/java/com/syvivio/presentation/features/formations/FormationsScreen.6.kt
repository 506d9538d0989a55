/*
 * Top-level handlers and composables for a team's formations list. A shared MutableState list of
 * selected formations sets the mode: while it is empty a click opens the detail screen, and once a
 * long click adds an item, clicks toggle membership instead. Delete, update, duplicate, copy and
 * create actions log an analytics event and forward to FormationsViewModel, and some also show a
 * snackbar. formationsContent chooses between the list, a loading spinner, cached data with an
 * offline banner, or an error with retry, based on the Answer state.
 */
package com.syvivio.presentation.features.formations

import androidx.compose.animation.AnimatedVisibilityScope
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
import com.syvivio.presentation.Strings
import com.syvivio.presentation.components.ErrorState
import com.syvivio.presentation.components.FootballLoading
import com.syvivio.presentation.components.InAppBanner
import com.syvivio.presentation.components.InAppBannerData
import com.syvivio.presentation.components.SearchField

/**
 * Selection mode is defined only by whether selectedItems is non-empty. With [] a click navigates,
 * and with [A] a click on B yields [A, B].
 */
internal fun onFormationClick(
    selectedItems: MutableState<List<Formation>>,
    appViewModel: AppViewModel,
    formation: Formation,
) {
    if (selectedItems.value.isEmpty()) {
        appViewModel.logEvent("click_formation", listOf("name" to formation.name))
        appViewModel.logOpenScreenEvent("formation detail")
        appViewModel.navigateToFormationDetail(formation)
    } else {
        // Membership uses Formation equality. Removing the last selected item empties the list and
        // ends selection mode, so the next click navigates again.
        selectedItems.value = if (selectedItems.value.contains(formation)) selectedItems.value - formation else selectedItems.value + formation
    }
}

/**
 * The empty and not-contained branches both add, so a long click toggles the formation. It never
 * navigates, which is how selection mode is entered from an empty list.
 */
internal fun onFormationLongClick(appViewModel: AppViewModel, selectedItems: MutableState<List<Formation>>, formation: Formation) {
    appViewModel.logEvent("long_click_formation")
    if (selectedItems.value.isEmpty()) {
        selectedItems.value += (formation)
    } else if (selectedItems.value.contains(formation)) {
        selectedItems.value -= formation
    } else {
        selectedItems.value += formation
    }
}

/**
 * Deletion goes through the list-based API with a single-element list scoped to the formation's
 * own team. The snackbar is shown right after the call, without checking any result.
 */
internal fun onFormationDelete(appViewModel: AppViewModel, viewModel: FormationsViewModel, formation: Formation) {
    appViewModel.logEvent("remove_formation", listOf("name" to formation.name))
    viewModel.removeFormations(formation.teamId, listOf(formation))
    appViewModel.showSnackbar("Formation deleted")
}

/**
 * Unlike delete and duplicate, no snackbar is shown for updates.
 */
internal fun onFormationUpdate(appViewModel: AppViewModel, viewModel: FormationsViewModel, formation: Formation) {
    appViewModel.logEvent("update_formation", listOf("name" to formation.name))
    viewModel.updateFormations(formation.teamId, listOf(formation))
}

internal fun onFormationDuplicate(appViewModel: AppViewModel, viewModel: FormationsViewModel, formation: Formation) {
    appViewModel.logEvent("duplicate_formation", listOf("name" to formation.name))
    // duplicate gives a new id, so the copy does not collide with the source formation in the same team.
    viewModel.addFormation(formation.duplicate())
    appViewModel.showSnackbar("Formation duplicated")
}

/**
 * With an empty teamIds list, no copies are made but the snackbar still appears, built from a team
 * count of 0.
 */
internal fun onFormationCopyTo(appViewModel: AppViewModel, viewModel: FormationsViewModel, formation: Formation, teamIds: List<String>) {
    appViewModel.logEvent("copy_formation_to")
    // Each target team gets its own copy with a new id and that team's id, keeping the source name
    // instead of whatever name duplicate produces. The copies are not opened after creation.
    teamIds.forEach { teamId ->
        viewModel.addFormation(
            formation.duplicate(teamId = teamId).copy(
                name = formation.name,
            ),
            navigateAfterCreate = false,
        )
    }
    // The count comes from the list size, so three target teams pass 3 to Strings.teamCount.
    appViewModel.showSnackbar("Formation copied to ${Strings.teamCount(teamIds.size)}")
}

@Composable
internal fun AnimatedVisibilityScope.searchFieldContent(viewModel: FormationsViewModel, searchQuery: State<String>, isSearchActive: MutableState<Boolean>) {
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
 * The refresh flag is set only when both ids are present. Otherwise nothing is fetched and
 * isRefreshing keeps its current value. force = true is passed, and the completion callback clears
 * the flag.
 */
internal fun refreshTeamData(
    teamId: String?,
    teamUnit: TeamUnit?,
    viewModel: FormationsViewModel,
    isRefreshing: MutableState<Boolean>,
) {
    if (teamId != null && teamUnit != null) {
        isRefreshing.value = true
        viewModel.fetchTeamData(teamId, teamUnit, force = true) {
            isRefreshing.value = false
        }
    }
}

@Composable
internal fun BoxScope.formationsContent(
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
    // The team is taken only from a Success answer, so any other team state counts as a missing
    // team below.
    val team = (teamState.value as? Answer.Success)?.data
    val answer = sortedFormationsState.value
    // Any answer other than Success, Loading or NetworkError falls to the generic error with
    // retry.
    when {
        answer is Answer.Success -> {
            // If formations loaded but the team has not, the spinner keeps showing until both are
            // available.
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
        answer is Answer.Loading -> FootballLoading(Modifier.align(Alignment.Center))
        // NetworkError may still carry locally stored formations. Those are shown only when the
        // team is also known, otherwise the error state appears.
        answer is Answer.NetworkError -> {
            // Has cached content — show with a non-blocking offline banner
            val localData = answer.localData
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
                // Because this is emitted after the list in the same BoxScope, the banner is drawn
                // on top of it, aligned to the top edge.
                InAppBanner(
                    data = InAppBannerData(message = "You're offline — showing saved data."),
                    modifier = Modifier.align(Alignment.TopCenter),
                )
            } else {
                // Retry calls fetchTeamData without force, unlike the pull-to-refresh path, and
                // does nothing if either id is null.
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
internal fun onFormationCreate(
    viewModel: FormationsViewModel,
    appViewModel: AppViewModel,
    createDialog: MutableState<Pair<Boolean, Formation?>>,
    formation: Formation,
) {
    // The create-and-open path is used here, since navigateAfterCreate is not overridden as it is
    // in the copy handler.
    viewModel.addFormation(formation)
    appViewModel.logEvent("create_formation", "name" to formation.name)
    // Resetting the pair clears both the visibility flag and the formation held with it.
    createDialog.value = false to null
}

/**
 * Each item toggles direction within its own field. Coming from another field, it picks a default:
 * name ascending, updated descending, created ascending. Every tap closes the sheet. For example,
 * UPDATED_DESC followed by a tap on Name gives NAME_ASC.
 */
@Composable
internal fun SortOptionsSheet(viewModel: FormationsViewModel, appViewModel: AppViewModel, showSortOptions: MutableState<Boolean>, columnScope: ColumnScope) {
    // Collecting the view model's sort mode as state recomposes the sheet and its labels whenever
    // the mode changes.
    val currentSortMode = viewModel.sortedMode.collectAsState().value

    ListItem(
        headlineContent = { NameSortLabel(currentSortMode) },
        modifier = Modifier.clickable {
            // Only NAME_ASC flips to descending. NAME_DESC and every non-name mode go to NAME_ASC.
            if (currentSortMode == SortMode.NAME_ASC) {
                appViewModel.logEvent("sort_formations", "mode" to "name_desc")
                viewModel.setSortMode(SortMode.NAME_DESC)
            }
            else {
                appViewModel.logEvent("sort_formations", "mode" to "name_asc")
                viewModel.setSortMode(SortMode.NAME_ASC)
            }

            showSortOptions.value = false
        }
    )
    ListItem(
        headlineContent = { UpdatedSortLabel(currentSortMode) },
        modifier = Modifier.clickable {
            // Only UPDATED_DESC flips to ascending. Every other mode, including non-updated ones,
            // goes to UPDATED_DESC.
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
            // Only CREATED_ASC flips to descending. Every other mode goes to CREATED_ASC.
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
    // The active name mode shows the opposite order, the one a tap switches to: NAME_ASC reads
    // "Name [z-a]". Any non-name mode shows the plain label.
    Text(text = if (currentSortMode == SortMode.NAME_ASC) "Name [z-a]" else if (currentSortMode == SortMode.NAME_DESC) "Name [a-z]" else "Name")
}

@Composable
private fun UpdatedSortLabel(currentSortMode: SortMode) {
    // The arrow appears only when an updated mode is active, and it differs by direction. Any
    // other mode shows the plain label.
    Text(text = if (currentSortMode == SortMode.UPDATED_ASC) "Updated ↓" else if (currentSortMode == SortMode.UPDATED_DESC) "Updated ↑" else "Updated")
}
