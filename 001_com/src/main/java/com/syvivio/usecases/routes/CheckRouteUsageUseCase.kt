/*
 * Finds the plays of a route's team and unit that contain that route, and returns them paired with
 * the route in a success answer.
 */
package com.syvivio.usecases.routes

import com.syvivio.data.repositories.PlayRepository
import com.syvivio.domain.Play
import com.syvivio.domain.Route
import com.syvivio.domain.base.Answer
import com.syvivio.usecases.UseCase

import kotlinx.coroutines.flow.firstOrNull

class CheckRouteUsageUseCase(private val repository: PlayRepository) : UseCase<Route, RouteUsageData>() {
    /**
     * Only the first emission of the plays flow is read, so later updates are ignored; a flow that
     * ends without emitting gives a success with no plays.
     */
    override suspend fun run(route: Route): Answer<RouteUsageData> {
        // Fetch the first emitted plays for the team and unit
        val plays = repository.getPlays(route.teamId, route.teamUnit).firstOrNull().orEmpty()

        // Filter plays that contain the route
        val playsContainingRoute = mutableListOf<Play>()
        // The plays keep their original order, and Play.containsRoute decides what counts as a
        // match.
        plays.forEach { play ->
            if (play.containsRoute(route)) {
                playsContainingRoute.add(play)
            }
        }

        return Answer.Success(
            RouteUsageData(
                plays = playsContainingRoute,
                route = route,
            ),
        )
    }
}
