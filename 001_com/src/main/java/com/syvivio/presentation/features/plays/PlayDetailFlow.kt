/*
 * Merges five answer flows into one flow of play detail data. Each time any source emits, combine
 * rebuilds the result from the latest value of every source, so nothing is emitted until all five
 * have emitted at least once. The flows must come in the order play, routes, combos, team,
 * formations, because the lambda casts each slot by its position.
 */
package com.syvivio.presentation.features.plays

import com.syvivio.domain.Combo
import com.syvivio.domain.Formation
import com.syvivio.domain.Play
import com.syvivio.domain.Route
import com.syvivio.domain.Team
import com.syvivio.domain.base.Answer

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.combine

class PlayDetailFlow(
    private val flows: Array<Flow<Answer<*>>>
) : Flow<Answer<PlaysViewModel.PlayDetailUIData>> {

    override suspend fun collect(
        collector: FlowCollector<Answer<PlaysViewModel.PlayDetailUIData>>
    ) {
        combine(*flows) { array ->
            val state = array[0] as Answer<Play>
            val route = array[1] as Answer<List<Route>>
            val combo = array[2] as Answer<List<Combo>>
            val team = array[3] as Answer<Team>
            val formation = array[4] as Answer<List<Formation>>
            // Formations are left out of this check, so a formation answer that is not a success
            // still yields a result, with an empty formation list.
            if (state is Answer.Success && route is Answer.Success && team is Answer.Success && combo is Answer.Success) {
                Answer.Loading.asSuccess(
                    PlaysViewModel.PlayDetailUIData(
                        state.data,
                        route.data,
                        combo.data,
                        team.data,
                        formation.let { if (it is Answer.Success) it.data else emptyList() }
                    )
                )
            } else {
                // If any of the other four answers is not a success, the result is Loading, even
                // when one of them failed.
                Answer.Loading
            }
        }.collect(collector)
    }
}
