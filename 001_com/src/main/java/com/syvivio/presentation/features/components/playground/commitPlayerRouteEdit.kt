/*
 * Stores the edited route on the player in the slot chosen by the route type being edited
 * (regular, alternative or motion). A history entry follows after a 250 ms suspend.
 */
package com.syvivio.presentation.features.components.playground

import androidx.compose.runtime.MutableState
import com.syvivio.domain.FormationPlayer
import com.syvivio.domain.Play
import com.syvivio.domain.Route
import com.syvivio.domain.RouteType
import com.syvivio.presentation.extensions.PlayHistory
import com.syvivio.presentation.extensions.updatePlayerAlternativeRoute
import com.syvivio.presentation.extensions.updatePlayerMotionRoute
import com.syvivio.presentation.extensions.updatePlayerRoute
import kotlinx.coroutines.delay

internal suspend fun commitPlayerRouteEdit(
    creatingRoute: MutableState<RouteEditingState>,
    playState: MutableState<Play>,
    playerWithoutRoute: FormationPlayer,
    editorRoute: MutableState<Route>,
    history: PlayHistory
) {
    // Each of the three route types maps to its own update, so unlike the football variant, every
    // branch changes the play.
    when (creatingRoute.value.routeType) {
        RouteType.REGULAR -> playState.updatePlayerRoute(playerWithoutRoute, editorRoute.value)
        RouteType.ALTERNATIVE -> playState.updatePlayerAlternativeRoute(playerWithoutRoute, editorRoute.value)
        RouteType.MOTION -> playState.updatePlayerMotionRoute(playerWithoutRoute, editorRoute.value)
    }
    // If the coroutine is cancelled during this cancellable delay, the route stays stored but
    // `record` never runs.
    delay(250)
    history.record()
}
