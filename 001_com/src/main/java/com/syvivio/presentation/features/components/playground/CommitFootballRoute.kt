/*
 * Writes the football route being edited back into the play, but only in route mode with a
 * football given. The route type being created decides whether the regular or the alternative
 * route is replaced.
 */
package com.syvivio.presentation.features.components.playground

import androidx.compose.runtime.MutableState

import com.syvivio.domain.Football
import com.syvivio.domain.Play
import com.syvivio.domain.Route
import com.syvivio.domain.RouteType
import com.syvivio.presentation.extensions.updateFootballAlternativeRoute
import com.syvivio.presentation.extensions.updateFootballRoute

internal fun commitFootballRoute(
    mode: PlaygroundMode,
    creatingRoute: MutableState<RouteEditingState>,
    playState: MutableState<Play>,
    football: Football?,
    footballRoute: MutableState<Route?>
) {
    if (mode == PlaygroundMode.ROUTE && football != null) {
        when (creatingRoute.value.routeType) {
            RouteType.REGULAR -> playState.updateFootballRoute(football, footballRoute.value)
            RouteType.ALTERNATIVE -> playState.updateFootballAlternativeRoute(
                football,
                footballRoute.value,
            )

            // Nothing is written for motion routes, so the edited route does not reach the play
            // here.
            RouteType.MOTION -> Unit
        }
    }
}
