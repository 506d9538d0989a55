/*
 * After a successful survey vote, puts the returned publication in place of the one with the same
 * id in the view model's loaded list.
 */
package com.syvivio.presentation.features.teams

import com.syvivio.domain.base.Answer
import com.syvivio.domain.publications.TeamPublication
import kotlinx.coroutines.flow.FlowCollector

class VoteSurveyCollector(private val viewModel: TeamDetailViewModel) : FlowCollector<Answer<TeamPublication>> {
    override suspend fun emit(answer: Answer<TeamPublication>) {
        if (answer is Answer.Success) {
            // The list is read only once success is known, and an unloaded list means no change,
            // since there is nothing to patch.
            val current = (viewModel._teamPublicationsState.value as? Answer.Success)?.data ?: return
            viewModel._teamPublicationsState.value =
                Answer.Success(current.map { if (it.id == answer.data.id) answer.data else it })
        }
    }
}
