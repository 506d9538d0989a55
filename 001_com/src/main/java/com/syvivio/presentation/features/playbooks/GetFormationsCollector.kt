/*
 * Copies every formations answer, Loading included, unchanged into the view model's formations
 * state.
 */
package com.syvivio.presentation.features.playbooks

import com.syvivio.domain.Formation
import com.syvivio.domain.base.Answer
import kotlinx.coroutines.flow.FlowCollector

class GetFormationsCollector(
    private val viewModel: PlaybooksViewModel
) : FlowCollector<Answer<List<Formation>>> {
    override suspend fun emit(value: Answer<List<Formation>>) {
        viewModel._formationsState.value = value
    }
}
