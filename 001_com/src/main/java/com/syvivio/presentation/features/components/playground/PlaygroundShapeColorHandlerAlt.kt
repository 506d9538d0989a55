/*
 * Takes the same steps as PlaygroundShapeColorHandler: each selected shape in playState gets the
 * given color, then history.record() is called once, so it fits any (Color) -> Unit slot.
 */
package com.syvivio.presentation.features.components.playground

import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.Color
import com.syvivio.domain.Play
import com.syvivio.presentation.extensions.PlayHistory
import com.syvivio.presentation.extensions.getSelectedShapes
import com.syvivio.presentation.extensions.updateShapeColor

/**
 * Handler for changing shape color
 */
internal class PlaygroundShapeColorHandlerAlt(
    private val playState: MutableState<Play>,
    private val history: PlayHistory
) : (Color) -> Unit {
    override fun invoke(color: Color) {
        playState.getSelectedShapes().forEach { shape -> playState.updateShapeColor(shape, color) }
        // Reached even when no shape is selected, so record() runs on every call.
        history.record()
    }
}
