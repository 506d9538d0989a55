/*
 * Wraps a click callback and a route into a no-argument function that passes that route.
 */
package com.syvivio.presentation.features.library

import com.syvivio.domain.Route

internal class RouteClickAction(
    private val onRouteClick: (Route) -> Unit,
    private val route: Route,
) : () -> Unit {
    override fun invoke(): Unit = onRouteClick(route)
}
