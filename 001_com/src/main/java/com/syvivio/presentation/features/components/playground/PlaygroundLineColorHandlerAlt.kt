/*
 * Takes the same steps as PlaygroundLineColorHandler: each selected line in playState gets the
 * given color, then history.record() is called once, so it fits any (Color) -> Unit slot.
 */
package com.syvivio.presentation.features.components.playground

import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.Color
import com.syvivio.domain.Play
import com.syvivio.presentation.extensions.PlayHistory
import com.syvivio.presentation.extensions.getSelectedLines
import com.syvivio.presentation.extensions.updateLineColor

/**
 * Handler for changing line color
 */
internal class PlaygroundLineColorHandlerAlt(
    private val playState: MutableState<Play>,
    private val history: PlayHistory
) : (Color) -> Unit {
    override fun invoke(color: Color) {
        playState.getSelectedLines().forEach { line -> playState.updateLineColor(line, color) }
        // Reached even when no line is selected, so record() runs on every call.
        history.record()
    }
}
