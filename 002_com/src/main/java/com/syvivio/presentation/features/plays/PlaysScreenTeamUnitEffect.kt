/*
 * Stores the team unit in state even when the team id is null, then loads plays for that unit and
 * filter, and the team's data.
 */
package com.syvivio.presentation.features.plays

import androidx.compose.runtime.MutableState

import com.syvivio.domain.TeamUnit

suspend fun playsScreenTeamUnitEffect(
    teamUnitState: MutableState<TeamUnit>,
    teamUnit: TeamUnit,
    teamId: String?,
    viewModel: PlaysViewModel,
    categoryFilter: String?
) {
    teamUnitState.value = teamUnit
    teamId?.let {
        viewModel.getPlaysData(it, teamUnit, categoryFilter)
        // The callback is empty, so nothing here reacts when it is invoked.
        viewModel.fetchData(it) { }
    }
}
