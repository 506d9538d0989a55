/*
 * Copies each team answer, whose data may be a null team, unchanged into the view model's team
 * state, replacing the previous answer.
 */
package com.syvivio.presentation.features.plays

import com.syvivio.domain.Team
import com.syvivio.domain.base.Answer
import kotlinx.coroutines.flow.FlowCollector

class TeamCollector(
    private val viewModel: PlaysViewModel
) : FlowCollector<Answer<Team?>> {

    override suspend fun emit(value: Answer<Team?>) {
        viewModel._teamState.value = value
    }
}
