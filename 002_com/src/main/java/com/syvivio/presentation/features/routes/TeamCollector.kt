package com.syvivio.presentation.features.routes

import com.syvivio.domain.Team
import com.syvivio.domain.base.Answer
import kotlinx.coroutines.flow.FlowCollector

/** Publishes each team answer as the editor's team state. */
internal class TeamCollector(private val viewModel: EditRoutesViewModel) : FlowCollector<Answer<Team>> {
    override suspend fun emit(value: Answer<Team>) {
        viewModel._teamState.value = value
    }
}
