/*
 * Collector for the answer to accepting a team invitation; it opens the detail screen for the team
 * id it was built with.
 */
package com.syvivio.presentation

import com.syvivio.domain.base.Answer
import kotlinx.coroutines.flow.FlowCollector

/**
 * Navigates only on success; failures are ignored.
 */
internal class AcceptTeamInvitationCollector(private val viewModel: AppViewModel, private val teamId: String) : FlowCollector<Answer<Unit>> {
    override suspend fun emit(value: Answer<Unit>) {
      if (value is Answer.Success) viewModel.navigateToTeamDetail(teamId)
    }
}
