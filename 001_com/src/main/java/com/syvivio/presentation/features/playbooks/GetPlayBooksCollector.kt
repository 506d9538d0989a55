/*
 * Routes each playbooks answer to the offense or defense state of the view model, chosen by the
 * unit fixed at construction, so one instance serves one unit.
 */
package com.syvivio.presentation.features.playbooks

import com.syvivio.domain.PlayBook
import com.syvivio.domain.TeamUnit
import com.syvivio.domain.base.Answer
import kotlinx.coroutines.flow.FlowCollector

class GetPlayBooksCollector(
    private val teamUnit: TeamUnit,
    private val viewModel: PlaybooksViewModel
) : FlowCollector<Answer<List<PlayBook>>> {

    override suspend fun emit(value: Answer<List<PlayBook>>) {
        when (teamUnit) {
            TeamUnit.Offense -> viewModel._playBooksOffenseState.value = value
            TeamUnit.Defense -> viewModel._playBooksDefenseState.value = value
        }
    }
}
