/*
 * Once the team fetch answer stops being Loading, whether it succeeded or not, asks the view model
 * to reload plays, formations and categories for the primary unit, and the team.
 */
package com.syvivio.presentation.features.playbooks

import com.syvivio.domain.FetchTeam
import com.syvivio.domain.TeamUnit
import com.syvivio.domain.base.Answer
import kotlinx.coroutines.flow.FlowCollector

class FetchTeamDataCollector(
    private val viewModel: PlaybooksViewModel,
    private val teamId: String,
    private val primary: TeamUnit
) : FlowCollector<Answer<FetchTeam>> {
    override suspend fun emit(value: Answer<FetchTeam>) {
        when (value) {
            is Answer.Loading -> {
                //do nothing
            }
            else -> {
                viewModel.getPlays(teamId, primary)
                // Playbooks are requested for both units whatever the primary unit is.
                viewModel.getPlayBooks(teamId, TeamUnit.Offense)
                viewModel.getPlayBooks(teamId, TeamUnit.Defense)
                viewModel.getFormations(teamId, primary)
                viewModel.getCategories(teamId, primary)
                viewModel.getTeam(teamId)
            }
        }
    }
}
