package com.syvivio.presentation.features.plays

import com.syvivio.domain.Play
import com.syvivio.presentation.components.visibleSelection

import kotlinx.coroutines.CoroutineScope

// Reports the selection narrowed to the plays that are still shown, if it changed.
internal suspend fun CoroutineScope.syncVisibleSelection(
    plays: List<Play>,
    selectedPlays: List<Play>,
    onSelectedPlaysChange: (List<Play>) -> Unit,
) {
    val visible = visibleSelection(plays, selectedPlays) { it.id }
    // Skipping an unchanged selection avoids calling back with an equal list, so callers see no
    // spurious change.
    if (visible != selectedPlays) {
        onSelectedPlaysChange(visible)
    }
}
