/*
 * Pairs a route with the plays found to use it.
 */
package com.syvivio.usecases.routes

import com.syvivio.domain.Play
import com.syvivio.domain.Route

data class RouteUsageData(
    val plays: List<Play>,
    val route: Route,
)
