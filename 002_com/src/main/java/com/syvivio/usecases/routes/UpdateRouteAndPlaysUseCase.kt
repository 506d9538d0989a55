/*
 * Saves an edited route, then copies its new steps and end type into the players of the given
 * plays that used the old route, and saves those plays. When librarySaved is true the route save
 * is skipped and the updated route is returned as a Success. A route answer that is not Success is
 * returned at once and no play is written. Otherwise the plays are saved with the same team id,
 * undelete flag and overwrite claim, and any play failure replaces the route result. loadConflicts
 * is a separate call that fetches server versions for the routes and plays in a conflict list.
 */
package com.syvivio.usecases.routes

import com.syvivio.data.repositories.PlayRepository
import com.syvivio.data.repositories.RouteRepository
import com.syvivio.domain.Play
import com.syvivio.domain.Route
import com.syvivio.domain.base.Answer
import com.syvivio.domain.base.OverwriteClaim
import com.syvivio.domain.base.VersionConflict
import com.syvivio.usecases.UseCase

class UpdateRouteAndPlaysUseCase(
    private val repository: RouteRepository,
    private val playRepository: PlayRepository
) : UseCase<UpdateRouteAndPlaysUseCase.Params, List<Route>>() {
    /**
     * currentRoute is the route as it was before the edit and is used only to find matching
     * players; updatedRoute supplies the team id, steps and end type.
     */
    data class Params(
        val currentRoute: Route,
        val updatedRoute: Route,
        val plays: List<Play> = listOf(),
        val librarySaved: Boolean = false,
        val undelete: Boolean = false,
        val overwriteClaim: OverwriteClaim? = null
    )

    override suspend fun run(params: Params): Answer<List<Route>> {
        val updatedRoute = if (params.librarySaved) {
            Answer.Success(listOf(params.updatedRoute))
        } else {
            repository.updateRoute(
                teamId = params.updatedRoute.teamId,
                routes = listOf(params.updatedRoute),
                undelete = params.undelete,
                overwriteClaim = params.overwriteClaim
            )
        }
        /**
         * Conflict, error, network and loading answers from the route save are passed straight
         * back, so the plays are left untouched.
         */
        if (updatedRoute !is Answer.Success) {
            return updatedRoute
        }
        // Players whose route or alternative route is the edited one get its new steps and end type
        val updatedPlays = params.plays.map { play ->
            play.copy(
                formation = play.formation.copy(
                    players = play.formation.players.map { player ->
                        when {
                            // The main route is checked first: if it matches, the alternative
                            // route is left as it was even when it also matches; only steps and
                            // end type are replaced, and the rest of the player's route is kept.
                            player.route?.isSameAs(params.currentRoute) == true -> {
                                player.copy(
                                    route = player.route.copy(
                                        steps = params.updatedRoute.steps,
                                        endType = params.updatedRoute.endType
                                    )
                                )
                            }
                            player.alternativeRoute?.isSameAs(params.currentRoute) == true -> {
                                val route = player.alternativeRoute
                                player.copy(
                                    alternativeRoute = route.copy(
                                        steps = params.updatedRoute.steps,
                                        endType = params.updatedRoute.endType
                                    )
                                )
                            }
                            else -> player
                        }
                    }
                )
            )
        }
        /**
         * updatedPlays holds one entry per input play, changed or not, so it is empty only when no
         * plays were passed; two plays with no matching player are still both sent to updatePlays.
         */
        return if (updatedPlays.isEmpty()) {
            updatedRoute
        } else {
            // On success the route answer is returned; a NetworkError is rebuilt from its error
            // rather than passed through, and Handled and Loading are returned as they are.
            when (val playsAnswer = playRepository.updatePlays(
                teamId = params.updatedRoute.teamId,
                plays = updatedPlays,
                undelete = params.undelete,
                overwriteClaim = params.overwriteClaim
            )) {
                is Answer.Success -> updatedRoute
                is Answer.Conflict -> playsAnswer
                is Answer.Error -> playsAnswer
                is Answer.UnknownError -> playsAnswer
                is Answer.NetworkError -> Answer.NetworkError(playsAnswer.error)
                Answer.Handled -> Answer.Handled
                Answer.Loading -> Answer.Loading
            }
        }
    }

    /**
     * Current versions that are neither a Route nor a Play are dropped, and routes are loaded
     * before plays.
     */
    suspend fun loadConflicts(conflicts: List<VersionConflict>) {
        repository.loadServerVersions(
            conflicts.map { it.current }.filterIsInstance<Route>()
        )
        playRepository.loadServerVersions(
            conflicts.map { it.current }.filterIsInstance<Play>()
        )
    }
}
