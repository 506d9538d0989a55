/*
 * Binds a route to a click callback, forwarding that route when invoked.
 */
package com.syvivio.presentation.features.library

import com.syvivio.domain.Route

private class RouteClickAction(
    private val onRouteClick: (Route) -> Unit,
    private val route: Route
) : () -> Unit {
    override fun invoke() {
        onRouteClick(route)
    }
}
