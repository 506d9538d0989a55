/*
 * Finds which of a team unit's plays contain a given combo, and returns them together with the
 * combo in a success answer.
 */
package com.syvivio.usecases.combos

import com.syvivio.data.repositories.PlayRepository
import com.syvivio.domain.Combo
import com.syvivio.domain.Play
import com.syvivio.domain.base.Answer
import com.syvivio.usecases.UseCase
import kotlinx.coroutines.flow.firstOrNull

class CheckComboUsageUseCase(
    private val repository: PlayRepository
) : UseCase<Combo, ComboUsageData>() {

    override suspend fun run(combo: Combo): Answer<ComboUsageData> {
        val playsWithCombo = mutableListOf<Play>()

        // Only the first emitted plays list is read; a flow that completes without emitting yields
        // no plays rather than a failure.
        val plays = repository.getPlays(combo.teamId, combo.teamUnit).firstOrNull().orEmpty()
        plays.forEach { play ->
            if (play.containsCombo(combo)) playsWithCombo.add(play)
        }

        return Answer.Loading.asSuccess(ComboUsageData(plays = playsWithCombo, combo = combo))
    }
}
