/*
 * Applies a picked colour to every selected player, records one history entry for the batch and
 * closes the player colour dialog.
 */
package com.syvivio.presentation.features.components.playground

import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.Color
import com.syvivio.domain.Play
import com.syvivio.presentation.extensions.PlayHistory
import com.syvivio.presentation.extensions.getSelectedPlayers
import com.syvivio.presentation.extensions.updatePlayerColor
import com.syvivio.presentation.extensions.updatePlayerRouteColor

internal class PlayerColorPicked(
        private val playState: MutableState<Play>,
        private val history: PlayHistory,
        private val showSetupPlayerColorDialog: MutableState<Boolean>
    ) : (Color) -> Unit {
    override fun invoke(color: Color) {
        playState.getSelectedPlayers().forEach {
        // A route whose colour matched the player's colour follows the new colour, while a route
        // with its own colour keeps it. The check reads the player as it was before either update.
        if (it.color == it.routeColor) playState.updatePlayerRouteColor(it, color)
        playState.updatePlayerColor(it, color)
    }
    history.record()
    showSetupPlayerColorDialog.value = false
}
}
