/*
 * Suspends collecting FAB click events and, for each click, checks the active library tab to pick
 * a create action. For routes, formations and combos, it creates a new offense item only when that
 * tab's team state holds a success with data. The result goes into the tab's dialog state so the
 * matching create dialog can show. For categories, no team is needed, and a new category name is
 * stored instead. The call stays suspended until the flow completes or the coroutine is cancelled.
 */
package com.syvivio.presentation.features.library

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

import com.syvivio.domain.Combo
import com.syvivio.domain.Formation
import com.syvivio.domain.Route
import com.syvivio.domain.Team
import com.syvivio.domain.TeamUnit
import com.syvivio.domain.base.Answer
import com.syvivio.presentation.AppViewModel
import com.syvivio.presentation.features.categories.CategoriesViewModel
import com.syvivio.presentation.features.combos.CombosViewModel
import com.syvivio.presentation.features.formations.FormationsViewModel
import com.syvivio.presentation.features.routes.RoutesViewModel

/** Collect FAB clicks from AppViewModel and open the appropriate create dialog. */
internal suspend fun collectFabClicks(
    appViewModel: AppViewModel,
    routesTeamState: State<Answer<Team>>,
    showCreateRouteDialog: MutableState<Route?>,
    routesViewModel: RoutesViewModel,
    formationsTeamState: State<Answer<Team>>,
    showCreateFormationDialog: MutableState<Formation?>,
    formationsViewModel: FormationsViewModel,
    combosTeamState: State<Answer<Team>>,
    showCreateComboDialog: MutableState<Combo?>,
    combosViewModel: CombosViewModel,
    showCreateCategoryDialog: MutableState<String?>,
    categoriesViewModel: CategoriesViewModel,
    activeTab: MutableState<LibraryTab>,
) {
    // The tab is read on each emission rather than once, so every click acts on whichever tab is
    // active when it arrives.
    appViewModel.fabClickedFlow.collect {
        when (activeTab.value) {
            // Any non-success state, or a success with null data, makes the safe cast chain yield
            // null, so the click is ignored and the dialog state is left unchanged.
            LibraryTab.ROUTES -> {
                (routesTeamState.value as? Answer.Success)?.data?.let { team ->
                    showCreateRouteDialog.value = routesViewModel.createRoute(team, TeamUnit.Offense)
                }
            }
            LibraryTab.FORMATIONS -> {
                (formationsTeamState.value as? Answer.Success)?.data?.let { team ->
                    showCreateFormationDialog.value =
                        formationsViewModel.createFormation(team, TeamUnit.Offense)
                }
            }
            LibraryTab.COMBOS -> {
                (combosTeamState.value as? Answer.Success)?.data?.let { team ->
                    showCreateComboDialog.value =
                        combosViewModel.createCombo(team, TeamUnit.Offense)
                }
            }
            LibraryTab.CATEGORIES -> {
                // Categories need no loaded team, so this branch acts on every click.
                showCreateCategoryDialog.value = categoriesViewModel.createNewCategoryName()
            }
        }
    }
}
