/*
 * Sets the picked colour as the route colour of each selected player, records history once after
 * the loop and hides the route colour dialog.
 */
package com.syvivio.presentation.features.components.playground

import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.Color
import com.syvivio.domain.Play
import com.syvivio.presentation.extensions.PlayHistory
import com.syvivio.presentation.extensions.getSelectedPlayers
import com.syvivio.presentation.extensions.updatePlayerRouteColor

internal class RouteColorPicked(
        private val playState: MutableState<Play>,
        private val history: PlayHistory,
        private val showSetupRouteColorDialog: MutableState<Boolean>
    ) : (Color) -> Unit {
    override fun invoke(color: Color) {
        playState.getSelectedPlayers().forEach {
        playState.updatePlayerRouteColor(it, color)
    }
    // `record` is called even when no players are selected.
    history.record()
    showSetupRouteColorDialog.value = false
}
}
