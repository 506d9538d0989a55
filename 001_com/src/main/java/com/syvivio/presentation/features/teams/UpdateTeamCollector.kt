/*
 * Reports a failed team update as an error message on the view model, while success and other
 * answers leave state untouched.
 */
package com.syvivio.presentation.features.teams

import com.syvivio.domain.Team
import com.syvivio.domain.base.Answer
import kotlinx.coroutines.flow.FlowCollector

class UpdateTeamCollector(private val viewModel: TeamDetailViewModel) : FlowCollector<Answer<Team>> {
    override suspend fun emit(answer: Answer<Team>) {
        if (answer is Answer.Error) {
            // A blank message is replaced with the fixed update text.
            viewModel._teamActionErrorState.value =
                answer.message.ifBlank { "Failed to update the team. Please try again." }
        }
    }
}
