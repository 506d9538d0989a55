/*
 * Saves an edited combo and then its plays, returning the combo list as the result. The combo
 * write runs first, and any non-success stops the call before plays are written, so a failed play
 * write can leave the combo already stored. loadConflicts hands each conflict's current value to
 * the repository that matches its type.
 */
package com.syvivio.usecases.combos

import androidx.compose.runtime.internal.StabilityInferred
import com.syvivio.data.repositories.ComboRepository
import com.syvivio.data.repositories.PlayRepository
import com.syvivio.domain.Combo
import com.syvivio.domain.Play
import com.syvivio.domain.base.Answer
import com.syvivio.domain.base.OverwriteClaim
import com.syvivio.domain.base.VersionConflict
import com.syvivio.usecases.UseCase

@StabilityInferred(parameters = 0)
class UpdateComboAndPlaysUseCase(
    private val repository: ComboRepository,
    private val playRepository: PlayRepository
) : UseCase<UpdateComboAndPlaysUseCase.Params, List<Combo>>() {

    data class Params(
        val currentCombo: Combo,
        val updatedCombo: Combo,
        val plays: List<Play> = listOf(),
        val librarySaved: Boolean = false,
        val undelete: Boolean = false,
        val overwriteClaim: OverwriteClaim? = null
    )

    override suspend fun run(params: Params): Answer<List<Combo>> {
        /**
         * With librarySaved set, the combo repository is not called, and the updated combo itself
         * is reported as the saved result.
         */
        val updateComboAnswer = if (params.librarySaved) {
            Answer.Success(listOf(params.updatedCombo))
        } else {
            repository.updateCombos(
                params.updatedCombo.teamId,
                listOf(params.updatedCombo),
                undelete = params.undelete,
                overwriteClaim = params.overwriteClaim
            )
        }
        if (updateComboAnswer !is Answer.Success) return updateComboAnswer

        // Each play gets a fresh formation copy; players are carried over unchanged
        val plays = params.plays.map { it.copy(formation = it.formation.copy(
            players = it.formation.players.map { pl -> pl }
        ))}

        /**
         * An empty play list returns the combo result without calling the play repository.
         */
        if (plays.isEmpty()) return updateComboAnswer

        val updatePlaysAnswer = playRepository.updatePlays(
            params.updatedCombo.teamId,
            plays,
            undelete = params.undelete,
            overwriteClaim = params.overwriteClaim
        )
        /**
         * A play success yields the combo answer. Other outcomes are passed through, and a network
         * error is rebuilt around the same error value.
         */
        return when (updatePlaysAnswer) {
            is Answer.Success -> updateComboAnswer
            is Answer.NetworkError -> Answer.NetworkError(updatePlaysAnswer.error)
            is Answer.Error -> updatePlaysAnswer
            is Answer.UnknownError -> updatePlaysAnswer
            Answer.Handled -> Answer.Handled
            Answer.Loading -> Answer.Loading
            is Answer.Conflict -> updatePlaysAnswer
        }
    }

    suspend fun loadConflicts(conflicts: List<VersionConflict>) {
        // Conflicts whose current value is neither a Combo nor a Play are dropped by both filters.
        repository.loadServerVersions(conflicts.map { it.current }.filterIsInstance<Combo>())
        playRepository.loadServerVersions(conflicts.map { it.current }.filterIsInstance<Play>())
    }
}
