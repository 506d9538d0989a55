/*
 * Applies optional attribute edits to every player selected in the shared play state, then records
 * to the play history. It is used as a function value of tag, color, route color and shape, and a
 * null argument leaves that attribute unchanged.
 */
package com.syvivio.presentation.features.components.playground

import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.Color
import com.syvivio.domain.FormationPlayerShape
import com.syvivio.domain.Play
import com.syvivio.presentation.extensions.PlayHistory
import com.syvivio.presentation.extensions.getSelectedPlayers
import com.syvivio.presentation.extensions.updatePlayerColor
import com.syvivio.presentation.extensions.updatePlayerRouteColor
import com.syvivio.presentation.extensions.updatePlayerShape
import com.syvivio.presentation.extensions.updatePlayerTag

internal class PlayerAttributeUpdater(
    private val playState: MutableState<Play>,
    private val history: PlayHistory,
) : (String?, Color?, Color?, FormationPlayerShape?) -> Unit {
    override fun invoke(
        tag: String?,
        color: Color?,
        routeColor: Color?,
        shape: FormationPlayerShape?
    ) {
        val selPlrs = playState.getSelectedPlayers()
        selPlrs.forEach { selPlr ->
            tag?.let { playState.updatePlayerTag(selPlr, it) }
            color?.let { playState.updatePlayerColor(selPlr, it) }
            routeColor?.let { playState.updatePlayerRouteColor(selPlr, it) }
            shape?.let { playState.updatePlayerShape(selPlr, it) }
        }
        // Runs once per call after all updates, even when no player is selected or every argument
        // is null.
        history.record()
    }
}
