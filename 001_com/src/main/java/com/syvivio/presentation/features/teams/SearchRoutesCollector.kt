/*
 * Publishes each list of routes the search flow emits as the view model's current routes,
 * replacing the previous list.
 */
package com.syvivio.presentation.features.teams

import com.syvivio.domain.Route
import kotlinx.coroutines.flow.FlowCollector

class SearchRoutesCollector(private val viewModel: TeamDetailViewModel) : FlowCollector<List<Route>> {
    override suspend fun emit(it: List<Route>) { viewModel._routes.value = it }
}
