package com.syvivio.presentation.features.plays

import com.syvivio.domain.Play
import com.syvivio.domain.base.Answer

/**
 * Conflict dismissal: loads the server versions of all conflicted plays through
 * [PlaysViewModel.updatePlayUseCase], then clears the save state.
 */
internal suspend inline fun PlaysViewModel.resolveConflicts(answer: Answer<List<Play>>) {
    // Throws if the answer is not a Conflict; conflicts whose current value is not a Play are
    // dropped.
    val conflicts = (answer as Answer.Conflict).conflicts.map { it.current }.filterIsInstance<Play>()
    updatePlayUseCase.loadServerVersions(conflicts)
    // The save state is cleared only after the server versions are loaded.
    _saveState.value = null
}
