package com.syvivio.presentation.features.combos

import androidx.compose.runtime.MutableState
import com.syvivio.domain.TeamUnit

/**
 * Effect coroutine that fetches team data when the selected team unit changes.
 */
private suspend inline fun teamUnitEffect(
    teamUnitState: MutableState<TeamUnit?>,
    teamUnit: TeamUnit?,
    teamId: String?,
    viewModel: CombosViewModel
) {
    // The state is updated even when the team unit is null, but a fetch needs both a team id and a
    // team unit.
    teamUnitState.value = teamUnit
    if (teamId != null && teamUnit != null) {
        viewModel.fetchTeamData(teamId, teamUnit)
    }
}
