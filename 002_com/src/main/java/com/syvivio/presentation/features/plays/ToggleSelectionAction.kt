/*
 * Reports what toggledSelection builds from selectedPlays, the anchor selected and the clicked
 * play, matching by id via ToggleIdRef.
 */
package com.syvivio.presentation.features.plays

import androidx.compose.runtime.MutableState
import com.syvivio.domain.Play
import com.syvivio.presentation.components.toggledSelection

class ToggleSelectionAction(
    private val onSelectedPlaysChange: (List<Play>) -> Unit,
    private val selectedPlays: List<Play>,
    private val selected: Play?,
    private val play: Play,
    private val selectedId: MutableState<String?>
) : () -> Unit {
    override fun invoke() {
        onSelectedPlaysChange(toggledSelection(selectedPlays, selected, play, ToggleIdRef))
        // Here selectedId changes after the callback, unlike the click and clear actions.
        selectedId.value = play.id
    }
}
