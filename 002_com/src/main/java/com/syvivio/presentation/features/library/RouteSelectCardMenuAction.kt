/*
 * Invoking this no-argument function sends the stored route's id to the selectCard callback.
 */
package com.syvivio.presentation.features.library

import com.syvivio.domain.Route

internal class RouteSelectCardMenuAction(
    private val selectCard: (String) -> Unit,
    private val route: Route,
) : () -> Unit {
    override fun invoke(): Unit = selectCard(route.id)
}
