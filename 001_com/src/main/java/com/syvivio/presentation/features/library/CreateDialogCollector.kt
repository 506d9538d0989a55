/*
 * Turns each Unit event from a flow into a create-dialog request for whichever library tab is
 * active at that moment. The routes, formations and combos branches read that tab's own team
 * state, have its view model build a new item for the offense unit, and store the result in the
 * tab's dialog state. The categories branch instead takes a new name from its view model.
 */
package com.syvivio.presentation.features.library

import androidx.compose.runtime.State

import com.syvivio.domain.Team
import com.syvivio.domain.TeamUnit
import com.syvivio.domain.base.Answer

/** Opens the create dialog that belongs to the currently active library tab. */
@Suppress("LongParameterList")
internal class CreateDialogCollector(
    private val routesTeamState: State<Answer<com.syvivio.domain.Team>>,
    private val showCreateRouteDialog: androidx.compose.runtime.MutableState<com.syvivio.domain.Route?>,
    private val routesViewModel: com.syvivio.presentation.features.routes.RoutesViewModel,
    private val formationsTeamState: State<Answer<com.syvivio.domain.Team>>,
    private val showCreateFormationDialog: androidx.compose.runtime.MutableState<com.syvivio.domain.Formation?>,
    private val formationsViewModel: com.syvivio.presentation.features.formations.FormationsViewModel,
    private val combosTeamState: State<Answer<com.syvivio.domain.Team>>,
    private val showCreateComboDialog: androidx.compose.runtime.MutableState<com.syvivio.domain.Combo?>,
    private val combosViewModel: com.syvivio.presentation.features.combos.CombosViewModel,
    private val showCreateCategoryDialog: androidx.compose.runtime.MutableState<String?>,
    private val categoriesViewModel: com.syvivio.presentation.features.categories.CategoriesViewModel,
    private val activeTabState: androidx.compose.runtime.MutableState<LibraryTab>,
) : kotlinx.coroutines.flow.FlowCollector<Unit> {
    override suspend fun emit(value: Unit) {
        // The tab is read at emission time, not at construction, so a tab switch between events
        // changes which dialog state is written.
        when (activeTabState.value) {
            LibraryTab.ROUTES -> {
                // The safe cast gives null for any answer that is not a Success, such as one still
                // loading or failed, and a Success may itself carry a null team; either way the
                // event is dropped and the dialog state is left as it was.
                val team = (routesTeamState.value as? Answer.Success<Team?>)?.data
                if (team != null) {
                    showCreateRouteDialog.value =
                        routesViewModel.createRoute(team, TeamUnit.Offense)
                }
            }

            LibraryTab.FORMATIONS -> {
                // Same rule as routes, but only the formations tab's own team state counts here.
                val team = (formationsTeamState.value as? Answer.Success<Team?>)?.data
                if (team != null) {
                    showCreateFormationDialog.value =
                        formationsViewModel.createFormation(team, TeamUnit.Offense)
                }
            }

            LibraryTab.COMBOS -> {
                // Same rule again, checked against the combos team state.
                val team = (combosTeamState.value as? Answer.Success<Team?>)?.data
                if (team != null) {
                    showCreateComboDialog.value = combosViewModel.createCombo(team, TeamUnit.Offense)
                }
            }

            LibraryTab.CATEGORIES -> {
                // This branch reads no team state, so it runs whether or not any team has loaded.
                showCreateCategoryDialog.value = categoriesViewModel.createNewCategoryName()
            }
        }
    }
}
