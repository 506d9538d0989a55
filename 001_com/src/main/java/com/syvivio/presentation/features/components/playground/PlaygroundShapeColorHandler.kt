/*
 * Works as a (Color) -> Unit callback: it gives the chosen color to each selected shape in the
 * shared play state, then calls history.record() once.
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
internal class PlaygroundShapeColorHandler(
    private val playState: MutableState<Play>,
    private val history: PlayHistory
) : (Color) -> Unit {

    override fun invoke(color: Color) {
        playState.getSelectedShapes().forEach { shape ->
            playState.updateShapeColor(shape, color)
        }
        // Runs once per call, after every selected shape is updated, and still runs when the
        // selection is empty.
        history.record()
    }
}
