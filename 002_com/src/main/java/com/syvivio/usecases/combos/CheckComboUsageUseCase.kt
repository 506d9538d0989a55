/*
 * Finds the plays of a combo's team and team unit that contain that combo, reading one snapshot of
 * the plays flow and returning the matches together with the combo.
 */
package com.syvivio.usecases.combos

import com.syvivio.data.repositories.PlayRepository
import com.syvivio.domain.Combo
import com.syvivio.domain.Play
import com.syvivio.domain.base.Answer
import com.syvivio.usecases.UseCase

import kotlinx.coroutines.flow.firstOrNull

class CheckComboUsageUseCase(
    private val repository: PlayRepository,
) : UseCase<Combo, ComboUsageData>() {
    override suspend fun run(combo: Combo): Answer<ComboUsageData> {
        val affectedPlayIds = mutableListOf<Play>()

        // Only the first emission is read; if the flow ends without emitting, the list is empty
        // and the result is a success with no plays.
        val plays = repository.getPlays(combo.teamId, combo.teamUnit).firstOrNull() ?: emptyList()
        for (play in plays) {
            if (play.containsCombo(combo)) {
                affectedPlayIds.add(play)
            }
        }

        return Answer.Success(ComboUsageData(affectedPlayIds,combo))
    }

}
