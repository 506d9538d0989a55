/*
 * Requests team data from the view model only when both the team id and the formation's team unit
 * are present.
 */
package com.syvivio.presentation.features.formations

import com.syvivio.domain.TeamUnit

internal class TeamDataLoader(
    private val teamId: String?,
    private val formationTeamUnit: TeamUnit?,
    private val viewModel: FormationsViewModel,
) {
    fun run() {
        if (teamId != null && formationTeamUnit != null) {
            viewModel.fetchTeamData(teamId, formationTeamUnit)
        }
    }
}
