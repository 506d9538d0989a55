/*
 * Publishes the given team unit into shared state and then requests team data from the view model.
 */
package com.syvivio.presentation.features.formations

import androidx.compose.runtime.MutableState

import com.syvivio.domain.TeamUnit

class FetchTeamDataAction(
    private val teamUnitState: MutableState<TeamUnit?>,
    private val teamUnit: TeamUnit?,
    private val teamId: String?,
    private val viewModel: FormationsViewModel,
) {
    fun execute() {
        // The state is assigned even when the unit is null, so a missing unit replaces any earlier
        // one.
        teamUnitState.value = teamUnit
        // The fetch runs only when both the team id and the unit are non-null.
        if (teamId != null && teamUnit != null) {
            viewModel.fetchTeamData(teamId, teamUnit)
        }
    }

}
