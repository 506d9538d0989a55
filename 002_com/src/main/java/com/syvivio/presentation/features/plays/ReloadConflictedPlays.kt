package com.syvivio.presentation.features.plays

import com.syvivio.domain.Play
import com.syvivio.domain.base.Answer

/**
 * Loads the server version of every play among [removed]'s conflicts.
 * [removed] is expected to be an [Answer.Conflict].
 */
internal suspend fun PlaysViewModel.reloadConflictedPlays(removed: Answer<out List<Play>>) {
    // A result that is not a Conflict throws ClassCastException here, so callers must check the
    // type first.
    val conflicts = (removed as Answer.Conflict).conflicts
    // Conflicts whose current value is not a Play, including null, are dropped without error.
    val serverVersions = conflicts.mapNotNull { it.current as? Play }
    updatePlayUseCase.loadServerVersions(serverVersions)
}
