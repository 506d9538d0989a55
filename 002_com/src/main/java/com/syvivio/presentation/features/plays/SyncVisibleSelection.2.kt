/*
 * Recomputes the selection with visibleSelection against plays, matching by id, and reports it
 * only when it differs.
 */
package com.syvivio.presentation.features.plays

import com.syvivio.domain.Play
import com.syvivio.presentation.components.visibleSelection

class SyncVisibleSelection(
    private val plays: List<Play>,
    private val selectedPlays: List<Play>,
    private val onSelectedPlaysChange: (List<Play>) -> Unit
) {
    fun sync() {
        val visibleSelection = visibleSelection(plays, selectedPlays, VisibleIdRef)
        // Skipping equal lists avoids a redundant change callback.
        if (visibleSelection != selectedPlays) {
            onSelectedPlaysChange(visibleSelection)
        }
    }
}
