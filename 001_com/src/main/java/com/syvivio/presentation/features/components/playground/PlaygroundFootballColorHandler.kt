/*
 * Works as a (Color) -> Unit callback: it gives the chosen color to each selected football in the
 * shared play state, then calls history.record() once.
 */
package com.syvivio.presentation.features.components.playground

import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.Color
import com.syvivio.domain.Play
import com.syvivio.presentation.extensions.PlayHistory
import com.syvivio.presentation.extensions.getSelectedFootballs
import com.syvivio.presentation.extensions.updateFootballColor

/**
 * Handler for changing football color
 */
internal class PlaygroundFootballColorHandler(
    private val playState: MutableState<Play>,
    private val history: PlayHistory
) : (Color) -> Unit {

    override fun invoke(color: Color) {
        playState.getSelectedFootballs().forEach { football ->
            playState.updateFootballColor(football, color)
        }
        // Runs once per call, after the loop has finished, even when no football is selected and
        // nothing was recolored.
        history.record()
    }
}
