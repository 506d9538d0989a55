/*
 * Publishes each list of plays the search flow emits as the view model's current plays, replacing
 * the previous list.
 */
package com.syvivio.presentation.features.teams

import com.syvivio.domain.Play
import kotlinx.coroutines.flow.FlowCollector

class SearchPlaysCollector(private val viewModel: TeamDetailViewModel) : FlowCollector<List<Play>> {
    override suspend fun emit(it: List<Play>) { viewModel._plays.value = it }
}
