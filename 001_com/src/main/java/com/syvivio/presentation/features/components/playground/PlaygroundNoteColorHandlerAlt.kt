/*
 * Takes the same steps as PlaygroundNoteColorHandler: each selected note in playState gets the
 * given color, then history.record() is called once, so it fits any (Color) -> Unit slot.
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
internal class PlaygroundNoteColorHandlerAlt(
    private val playState: MutableState<Play>,
    private val history: PlayHistory
) : (Color) -> Unit {
    override fun invoke(color: Color) {
        playState.getSelectedNotes().forEach { note -> playState.updateNoteColor(note, color) }
        // Reached even when no note is selected, so record() runs on every call.
        history.record()
    }
}
