/*
 * Writes one updated combo through the combo repository and, only when that write succeeds, saves
 * the given plays under the same team. The caller gets the combo write's answer, so a failed play
 * update is not reported back.
 */
package com.syvivio.usecases.combos

import com.syvivio.data.repositories.ComboRepository
import com.syvivio.data.repositories.PlayRepository
import com.syvivio.domain.Combo
import com.syvivio.domain.Play
import com.syvivio.domain.base.Answer
import com.syvivio.usecases.UseCase

class UpdateComboAndPlaysUseCase(
    private val repository: ComboRepository,
    private val playRepository: PlayRepository
) : UseCase<UpdateComboAndPlaysUseCase.Params, List<Combo>>() {
    data class Params(
        val currentCombo: Combo,
        val updatedCombo: Combo,
        val plays: List<Play> = emptyList()
    )

    override suspend fun run(params: Params): Answer<List<Combo>> {
        val answer = repository.updateCombos(
            teamId = params.updatedCombo.teamId,
            combos = listOf(params.updatedCombo)
        )

        /**
         * A failed combo update skips the play save. Mapping players with `it` builds a new list
         * that holds the same player objects.
         */
        if (answer is Answer.Success) {
            // Plays are re-saved with a fresh copy of their formation players
            val updatedPlays = params.plays.map { play ->
                play.copy(
                    formation = play.formation.copy(
                        players = play.formation.players.map { it }
                    )
                )
            }
            // The team id comes from updatedCombo, and this call's result is discarded.
            playRepository.updatePlays(params.updatedCombo.teamId, updatedPlays)
        }
        return answer
    }
}
