/*
 * Works as a (Color) -> Unit callback: it gives the chosen color to each selected note in the
 * shared play state, then calls history.record() once.
 */
package com.syvivio.presentation.features.components.playground

import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.Color
import com.syvivio.domain.Play
import com.syvivio.presentation.extensions.PlayHistory
import com.syvivio.presentation.extensions.getSelectedNotes
import com.syvivio.presentation.extensions.updateNoteColor

/**
 * Handler for changing note color
 */
internal class PlaygroundNoteColorHandler(
    private val playState: MutableState<Play>,
    private val history: PlayHistory
) : (Color) -> Unit {

    override fun invoke(color: Color) {
        playState.getSelectedNotes().forEach { note ->
            playState.updateNoteColor(note, color)
        }
        // Runs once per call, after all selected notes are updated, even when none are selected.
        history.record()
    }
}
