/*
 * Copies the given team unit into UI state and requests that team's data when both the team id and
 * the unit are present.
 */
package com.syvivio.presentation.features.routes

import androidx.compose.runtime.MutableState
import com.syvivio.domain.TeamUnit

fun teamUnitEffect(
    teamUnitState: MutableState<TeamUnit?>,
    teamUnit: TeamUnit?,
    teamId: String?,
    viewModel: RoutesViewModel
) {
    // Assigned even when null, so a missing unit also clears the state.
    teamUnitState.value = teamUnit
    if (teamId != null && teamUnit != null) {
        viewModel.fetchTeamData(teamId = teamId, teamUnit = teamUnit)
    }
}
