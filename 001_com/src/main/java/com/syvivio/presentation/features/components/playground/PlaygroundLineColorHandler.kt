/*
 * Works as a (Color) -> Unit callback: it gives the chosen color to each selected line in the
 * shared play state, then calls history.record() once.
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
internal class PlaygroundLineColorHandler(
    private val playState: MutableState<Play>,
    private val history: PlayHistory
) : (Color) -> Unit {

    override fun invoke(color: Color) {
        playState.getSelectedLines().forEach { line ->
            playState.updateLineColor(line, color)
        }
        // Runs after every selected line has been updated, and also when the selection is empty
        // and the loop did nothing.
        history.record()
    }
}
