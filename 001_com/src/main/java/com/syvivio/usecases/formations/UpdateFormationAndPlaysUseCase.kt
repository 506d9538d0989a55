/*
 * Saves an edited formation, then rewrites the passed plays whose own or opposing formation
 * matches the old one. Plays are written only after the formation update returns Answer.Success.
 * run returns that formation answer and ignores the result of updatePlays. applyUpdate rebuilds
 * each matched formation from currentFormation and updatedFormation.
 */
package com.syvivio.usecases.formations

import com.syvivio.data.repositories.FormationRepository
import com.syvivio.data.repositories.PlayRepository
import com.syvivio.domain.Formation
import com.syvivio.domain.Play
import com.syvivio.domain.base.Answer
import com.syvivio.usecases.UseCase

class UpdateFormationAndPlaysUseCase(
    private val repository: FormationRepository,
    private val playRepository: PlayRepository
) : UseCase<UpdateFormationAndPlaysUseCase.Params, List<Formation>>() {

    override suspend fun run(params: Params): Answer<List<Formation>> {
        val answer = repository.updateFormations(
            params.updatedFormation.teamId, listOf(params.updatedFormation)
        )

        if (answer is Answer.Success) {
            val updatedPlays = params.plays.map { play ->
                if (play.formation.isSameAs(params.currentFormation)) {
                    play.copy(
                        formation = applyUpdate(play.formation, params)
                    )
                } else if (play.opposingFormation?.isSameAs(params.currentFormation) == true) {
                    play.copy(
                        opposingFormation = applyUpdate(play.opposingFormation!!, params)
                    )
                } else {
                    play
                }
            }
            // Every passed play is written back, changed or not, under the updated formation's
            // team.
            playRepository.updatePlays(params.updatedFormation.teamId, updatedPlays)
        }

        return answer
    }
    // The updated formation itself keeps the routes of its players; other formations
    // only take over the players' appearance and positions, matched by index.
    private fun applyUpdate(formation: Formation, params: Params): Formation {
        // A player id missing from the old formation gives null routes, and with duplicate ids the
        // last player wins.
        val playersAndRoutes = formation.players.associateBy { it.id }

        // Only the formation carrying the edited formation's id is replaced; other matches keep
        // their own id and routes.
        return if (formation.id == params.updatedFormation.id) {
            params.updatedFormation.copy(
                players = params.updatedFormation.players.map { updatedPlay ->
                    val matchingPlayer = playersAndRoutes[updatedPlay.id]
                    updatedPlay.copy(
                        route = matchingPlayer?.route,
                        alternativeRoute = matchingPlayer?.alternativeRoute,
                        motionRoute = matchingPlayer?.motionRoute
                    )
                }
            )
        } else {
            formation.copy(
                middleLine = params.updatedFormation.middleLine,
                players = formation.players.map { player ->
                    val index = params.currentFormation.players.indexOfFirst {
                        it.isSameAs(player)
                    }
                    val updated = params.updatedFormation.players.getOrNull(index)

                    updated?.let {
                        player.copy(
                            tag = it.tag,
                            color = it.color,
                            routeColor = it.routeColor,
                            x = it.x,
                            y = it.y,
                            shape = it.shape
                        )
                    } ?: player
                }
            )
        }
    }

    /**
     * With the default empty plays, updatePlays is still called, but with an empty list.
     */
    data class Params(
        val currentFormation: Formation,
        val updatedFormation: Formation,
        val plays: List<Play> = emptyList()
    )
}
