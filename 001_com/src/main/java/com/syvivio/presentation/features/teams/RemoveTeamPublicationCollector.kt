/*
 * Removes the given publication from the view model's loaded list by id once its delete call
 * reports success.
 */
package com.syvivio.presentation.features.teams

import com.syvivio.domain.base.Answer
import com.syvivio.domain.publications.TeamPublication
import kotlinx.coroutines.flow.FlowCollector

class RemoveTeamPublicationCollector(private val viewModel: TeamDetailViewModel, private val publication: TeamPublication) : FlowCollector<Answer<Unit>> {
    override suspend fun emit(answer: Answer<Unit>) {
        // The list is read before the answer is checked, so an unloaded list skips the update even
        // on success.
        val current = (viewModel._teamPublicationsState.value as? Answer.Success)?.data ?: return
        if (answer is Answer.Success) {
            // Filtering drops every entry with that id, and if none matches, a new Success with
            // the same items is still assigned.
            viewModel._teamPublicationsState.value =
                Answer.Success(current.filter { it.id != publication.id })
        }
    }
}
