/*
 * Adds the publication returned by a successful create call to the end of the view model's loaded
 * publication list.
 */
package com.syvivio.presentation.features.teams

import com.syvivio.domain.base.Answer
import com.syvivio.domain.publications.TeamPublication
import kotlinx.coroutines.flow.FlowCollector

class CreateTeamPublicationCollector(private val viewModel: TeamDetailViewModel) : FlowCollector<Answer<TeamPublication>> {
    override suspend fun emit(answer: Answer<TeamPublication>) {
        // Without a loaded Success list there is nothing to append to, so the answer is dropped
        // even when creation succeeded.
        val current = (viewModel._teamPublicationsState.value as? Answer.Success)?.data ?: return
        if (answer is Answer.Success) {
            viewModel._teamPublicationsState.value = Answer.Success(current + answer.data)
        }
    }
}
