/*
 * Forces a refresh of team data for the playbook's team unit, doing nothing when either value is
 * null.
 */
package com.syvivio.presentation.features.playbooks

import com.syvivio.domain.TeamUnit

internal class FetchPlaybookTeamData(
    private val teamId: String?,
    private val playBookTeamUnit: TeamUnit?,
    private val viewModel: PlaybooksViewModel,
) {
    operator fun invoke() {
        if (teamId != null && playBookTeamUnit != null) {
            viewModel.fetchTeamData(teamId, playBookTeamUnit, force = true)
        }
    }
}
