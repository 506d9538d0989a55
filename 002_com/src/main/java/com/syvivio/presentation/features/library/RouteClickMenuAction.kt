/*
 * Serves as the route context menu's card click and passes the stored route onward.
 */
package com.syvivio.presentation.features.library

import com.syvivio.domain.Route

internal class RouteClickMenuAction(
    private val onRouteClick: (Route) -> Unit,
    private val route: Route,
) : () -> Unit {
    override fun invoke(): Unit = onRouteClick(route)
}
