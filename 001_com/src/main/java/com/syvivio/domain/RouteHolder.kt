package com.syvivio.domain

/**
 * Holder of a main route and an alternative route, neither of which is nullable.
 */
interface RouteHolder {
    val route: Route
    val alternativeRoute: Route
}
