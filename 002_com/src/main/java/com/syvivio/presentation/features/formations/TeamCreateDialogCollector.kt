/*
 * On each signal, opens the create dialog with a default formation built for the loaded team and
 * the current unit. A signal is ignored until teamState holds a successful answer, and with no
 * unit chosen the dialog opens with a null default.
 */
package com.syvivio.presentation.features.formations

import androidx.compose.runtime.MutableState

import com.syvivio.domain.Formation
import com.syvivio.domain.Team
import com.syvivio.domain.TeamUnit
import com.syvivio.domain.base.Answer

import kotlinx.coroutines.flow.FlowCollector

class TeamCreateDialogCollector(
    private val viewModel: FormationsViewModel,
    private val createDialog: MutableState<Pair<Boolean, Formation?>>,
    private val teamUnitState: MutableState<TeamUnit?>
) :
    FlowCollector<Unit> {
    override suspend fun emit(value: Unit) {
        // Any answer that is not Success casts to null here, so the signal is dropped.
        val team = (viewModel.teamState.value as? Answer.Success<Team>)?.data
        if (team != null) {
            val teamUnit = teamUnitState.value
            val defaultFormation = if (teamUnit != null) {
                viewModel.createFormation(team, teamUnit)
            } else null
            createDialog.value = Pair(true, defaultFormation)
        }
    }
}
