/*
 * Click action that reports the selection with this play toggled, as toggledSelection computes it
 * from selectedPlays and the anchor selected, matched by id. Only after that callback does it
 * store the play's id in selectedId.
 */
package com.syvivio.presentation.features.plays

import androidx.compose.runtime.MutableState

import com.syvivio.domain.Play
import com.syvivio.presentation.components.toggledSelection

internal class TogglePlaySelection(
    private val onSelectedPlaysChange: (List<Play>) -> Unit,
    private val selectedPlays: List<Play>,
    private val selected: Play?,
    private val play: Play,
    private val selectedId: MutableState<String?>,
) : () -> Unit {
    override fun invoke() {
        onSelectedPlaysChange(toggledSelection(selectedPlays, selected, play) { it.id })
        selectedId.value = play.id
    }

}
