/*
 * Copies every team answer, Loading included, unchanged into the view model's team state.
 */
package com.syvivio.presentation.features.playbooks

import com.syvivio.domain.Team
import com.syvivio.domain.base.Answer
import kotlinx.coroutines.flow.FlowCollector

class GetTeamCollector(
    private val viewModel: PlaybooksViewModel
) : FlowCollector<Answer<Team>> {
    override suspend fun emit(value: Answer<Team>) {
        viewModel._teamState.value = value
    }
}
