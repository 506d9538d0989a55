/*
 * Combines the sort mode, formation filter, play list answer, search query and side into one flow
 * of filtered and sorted plays. Whenever any input changes, the latest play answer goes to
 * mapSuccess on Loading with a new PlaysSortAndFilter built from the other inputs.
 */
package com.syvivio.presentation.features.plays

import com.syvivio.domain.Formation
import com.syvivio.domain.Play
import com.syvivio.domain.SortMode
import com.syvivio.domain.TeamUnit
import com.syvivio.domain.base.Answer

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.combine

class PlaysFilteredFlow(
    private val flows: Array<Flow<*>>,
    private val model: PlaysViewModel
) : Flow<Answer<List<Play>>> {
    override suspend fun collect(collector: FlowCollector<Answer<List<Play>>>) {
        // Slots are cast by position, so the flows must be given in exactly this order. A null
        // side means no side filter.
        combine(*flows) { array ->
            val sortMode = array[0] as SortMode
            val formationFilter = array[1] as List<Formation>
            val plays = array[2] as Answer<List<Play>>
            val query = array[3] as String
            val side = array[4] as TeamUnit?
            Answer.Loading.mapSuccess(
                plays,
                PlaysSortAndFilter(sortMode, side, formationFilter, query, model)
            )
        }.collect(collector)
    }
}
