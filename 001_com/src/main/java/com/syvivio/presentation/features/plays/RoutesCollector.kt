/*
 * Copies each emitted routes answer unchanged into the view model's routes state, replacing
 * whatever answer was stored before.
 */
package com.syvivio.presentation.features.plays

import com.syvivio.domain.Route
import com.syvivio.domain.base.Answer
import kotlinx.coroutines.flow.FlowCollector

class RoutesCollector(
    private val viewModel: PlaysViewModel
) : FlowCollector<Answer<List<Route>>> {

    override suspend fun emit(value: Answer<List<Route>>) {
        viewModel._routesState.value = value
    }
}
