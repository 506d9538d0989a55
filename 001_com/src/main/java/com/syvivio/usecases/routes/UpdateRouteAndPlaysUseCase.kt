/*
 * Saves an edited route, then rewrites the given plays so that each player whose main or
 * alternative route matches the old route takes the new steps and end type. The plays are written
 * only after the route update succeeds. The caller always gets the route update's answer, whatever
 * the plays update returns.
 */
package com.syvivio.usecases.routes

import com.syvivio.data.repositories.PlayRepository
import com.syvivio.data.repositories.RouteRepository
import com.syvivio.domain.Play
import com.syvivio.domain.Route
import com.syvivio.domain.base.Answer
import com.syvivio.usecases.UseCase

class UpdateRouteAndPlaysUseCase(
    private val repository: RouteRepository,
    private val playRepository: PlayRepository,
) : UseCase<UpdateRouteAndPlaysUseCase.Params, List<Route>>() {
    /**
     * currentRoute is the route as it was and is used to find matching players; updatedRoute
     * supplies the new data and the team. When plays is left empty, only the route changes, though
     * an empty list is still passed to updatePlays.
     */
    data class Params(
        val currentRoute: Route,
        val updatedRoute: Route,
        val plays: List<Play> = emptyList(),
    )

    override suspend fun run(params: Params): Answer<List<Route>> {
        // First update the route in the repository
        val teamId = params.updatedRoute.teamId
        /**
         * The team id comes from the updated route and is used for both the route write and the
         * play write.
         */
        val result = repository.updateRoute(teamId, listOf(params.updatedRoute))

        if (result is Answer.Success) {
            // Update the given plays that use this route
            val updatedPlays = params.plays.map { play ->
                play.copy(
                    formation = play.formation.copy(
                        players = play.formation.players.map { player ->
                            when {
                                // If player runs the matching route
                                player.route != null && player.route!!.isSameAs(params.currentRoute) -> {
                                    // Only steps and endType are copied, so the player's route
                                    // keeps its other fields. The when takes the first matching
                                    // branch, so a player whose main route matches keeps its
                                    // alternative route unchanged even if that one matches too.
                                    player.copy(
                                        route = player.route!!.copy(
                                            steps = params.updatedRoute.steps,
                                            endType = params.updatedRoute.endType,
                                        ),
                                    )
                                }
                                // If player is using the route as alternative
                                player.alternativeRoute != null && player.alternativeRoute!!.isSameAs(
                                    params.currentRoute,
                                ) -> {
                                    player.copy(
                                        alternativeRoute = player.alternativeRoute!!.copy(
                                            steps = params.updatedRoute.steps,
                                            endType = params.updatedRoute.endType,
                                        ),
                                    )
                                }
                                else -> player
                            }
                        },
                    ),
                )
            }

            // Update the plays in the repository
            playRepository.updatePlays(teamId, updatedPlays)
        }

        return result
    }
}
