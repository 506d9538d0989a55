/*
 * Used as a color callback: it recolors every selected football in the play, then records history
 * once for the whole batch.
 */
package com.syvivio.presentation.features.components.playground

import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.Color

import com.syvivio.domain.Play
import com.syvivio.presentation.extensions.PlayHistory
import com.syvivio.presentation.extensions.getSelectedFootballs
import com.syvivio.presentation.extensions.updateFootballColor

internal class FootballColorUpdater(
    private val playState: MutableState<Play>,
    private val history: PlayHistory,
) : (Color) -> Unit {
    override fun invoke(color: Color) {
        playState.getSelectedFootballs().forEach { rh ->
            playState.updateFootballColor(rh, color)
        }
        // History is recorded after the loop, giving one entry for all recolored footballs instead
        // of one per football.
        history.record()
    }
}
