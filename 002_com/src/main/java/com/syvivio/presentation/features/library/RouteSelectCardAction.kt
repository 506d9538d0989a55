/*
 * A no-argument function that passes the route's id to a selection callback.
 */
package com.syvivio.presentation.features.library

import com.syvivio.domain.Route

internal class RouteSelectCardAction(
    private val selectCard: (String) -> Unit,
    private val route: Route,
) : () -> Unit {
    override fun invoke(): Unit = selectCard(route.id)
}
