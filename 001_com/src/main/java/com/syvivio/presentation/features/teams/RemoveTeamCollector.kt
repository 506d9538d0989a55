/*
 * Turns the outcome of a team delete into view model state: success raises the removed flag, and
 * an error sets a user-facing message.
 */
package com.syvivio.presentation.features.teams

import com.syvivio.domain.Team
import com.syvivio.domain.base.Answer
import kotlinx.coroutines.flow.FlowCollector

class RemoveTeamCollector(private val viewModel: TeamDetailViewModel) : FlowCollector<Answer<Team>> {
    override suspend fun emit(answer: Answer<Team>) {
        // Any other answer kind is ignored, and a blank error message falls back to the fixed
        // delete text.
        when (answer) {
            is Answer.Success -> viewModel._teamRemovedState.value = true
            is Answer.Error -> viewModel._teamActionErrorState.value =
                answer.message.ifBlank { "Failed to delete the team. Please try again." }
            else -> Unit
        }
    }
}
