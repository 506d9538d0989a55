package com.syvivio.domain

/**
 * Holder of a main route and an alternative route, either of which may be absent.
 */
interface RouteHolder {
    val route: Route?
    val alternativeRoute: Route?
}
