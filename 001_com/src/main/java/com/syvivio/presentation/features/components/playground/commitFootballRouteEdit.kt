/*
 * Writes the edited route onto the football as its regular or alternative route, chosen by the
 * route type being edited. It then records history after a 250 ms suspend.
 */
package com.syvivio.presentation.features.components.playground

import androidx.compose.runtime.MutableState
import com.syvivio.domain.Football
import com.syvivio.domain.Play
import com.syvivio.domain.Route
import com.syvivio.domain.RouteType
import com.syvivio.presentation.extensions.PlayHistory
import com.syvivio.presentation.extensions.updateFootballAlternativeRoute
import com.syvivio.presentation.extensions.updateFootballRoute
import kotlinx.coroutines.delay

internal suspend fun commitFootballRouteEdit(
    creatingRoute: MutableState<RouteEditingState>,
    playState: MutableState<Play>,
    football: Football,
    editorRoute: MutableState<Route>,
    history: PlayHistory
) {
    when (creatingRoute.value.routeType) {
        RouteType.REGULAR -> playState.updateFootballRoute(football, editorRoute.value)
        RouteType.ALTERNATIVE -> playState.updateFootballAlternativeRoute(football, editorRoute.value)
        // This branch changes nothing, yet history is still recorded below.
        RouteType.MOTION -> { /* Bola não tem motion */ }
    }
    // `delay` is cancellable. If the calling coroutine is cancelled during the pause, the route
    // update has already happened but no history entry is recorded.
    delay(250)
    history.record()
}
