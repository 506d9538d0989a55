/*
 * Stores each team answer in the view model's team state, loading included. It then traces the
 * team id on success, or "waiting" otherwise.
 */
package com.syvivio.presentation.features.playbooks

import com.syvivio.diagnostics.ReadTrace
import com.syvivio.domain.Team
import com.syvivio.domain.base.Answer

import kotlinx.coroutines.flow.FlowCollector

/** Side effect: stores the team and traces its id. */
internal class TeamCollector(private val viewModel: PlaybooksViewModel) : FlowCollector<Answer<Team>> {
    override suspend fun emit(value: Answer<Team>) {
        viewModel._teamState.value = value
        ReadTrace.log("playbooks.list.team") {
            if (value is Answer.Success) "team=${value.data.id}" else "waiting"
        }
    }
}
