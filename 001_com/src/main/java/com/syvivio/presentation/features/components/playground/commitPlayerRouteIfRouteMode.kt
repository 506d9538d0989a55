/*
 * Stores the route as the player's regular route only when the playground is in ROUTE mode;
 * otherwise it does nothing, and it never records history.
 */
package com.syvivio.presentation.features.components.playground

import androidx.compose.runtime.MutableState
import com.syvivio.domain.FormationPlayer
import com.syvivio.domain.Play
import com.syvivio.domain.Route
import com.syvivio.presentation.extensions.updatePlayerRoute

internal fun commitPlayerRouteIfRouteMode(
    mode: PlaygroundMode,
    playState: MutableState<Play>,
    playerWithoutRoute: FormationPlayer,
    route: MutableState<Route>
) {
    if (mode == PlaygroundMode.ROUTE) {
        playState.updatePlayerRoute(playerWithoutRoute, route.value)
    }
}
