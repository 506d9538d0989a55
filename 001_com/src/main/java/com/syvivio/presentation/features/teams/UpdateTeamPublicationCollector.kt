/*
 * Replaces the publication with the matching id in the view model's loaded list once an update
 * succeeds, keeping list order.
 */
package com.syvivio.presentation.features.teams

import com.syvivio.domain.base.Answer
import com.syvivio.domain.publications.TeamPublication
import kotlinx.coroutines.flow.FlowCollector

class UpdateTeamPublicationCollector(private val viewModel: TeamDetailViewModel) : FlowCollector<Answer<TeamPublication>> {
    override suspend fun emit(answer: Answer<TeamPublication>) {
        // An unloaded list makes the answer a no-op, whether it succeeded or not.
        val current = (viewModel._teamPublicationsState.value as? Answer.Success)?.data ?: return
        if (answer is Answer.Success) {
            val updated = answer.data
            // If no id matches, the content stays the same, but a new Success is still assigned.
            viewModel._teamPublicationsState.value =
                Answer.Success(current.map { if (it.id == updated.id) updated else it })
        }
    }
}
