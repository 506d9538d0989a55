/*
 * Saves an edited formation, then rewrites the plays that use it so they match the new layout. run
 * gets a formation result, either from a library save already done or from the formation
 * repository. It stops on anything but success, then passes every play through updatedPlay and
 * saves the whole mapped list with the same undelete and overwriteClaim settings. updatedPlay
 * picks which of a play's formations matches currentFormation, and applyUpdate copies the changes
 * into it. loadConflicts reloads the server versions of the formations and plays named in version
 * conflicts.
 */
package com.syvivio.usecases.formations

import com.syvivio.data.repositories.FormationRepository
import com.syvivio.data.repositories.PlayRepository
import com.syvivio.domain.Formation
import com.syvivio.domain.Play
import com.syvivio.domain.base.Answer
import com.syvivio.domain.base.OverwriteClaim
import com.syvivio.domain.base.VersionConflict
import com.syvivio.usecases.UseCase

class UpdateFormationAndPlaysUseCase(
    private val repository: FormationRepository,
    private val playRepository: PlayRepository
) : UseCase<UpdateFormationAndPlaysUseCase.Params, List<Formation>>() {
    override suspend fun run(params: Params): Answer<List<Formation>> {
        // When librarySaved is true, the formation repository is not called and the updated
        // formation stands as the saved result.
        val formationResult = if (params.librarySaved) {
            Answer.Success(listOf(params.updatedFormation))
        } else {
            repository.updateFormations(
                teamId = params.updatedFormation.teamId,
                formations = listOf(params.updatedFormation),
                undelete = params.undelete,
                overwriteClaim = params.overwriteClaim
            )
        }

        // Plays are written only after the formation save succeeded; any other Answer is returned
        // to the caller unchanged.
        if (formationResult !is Answer.Success) return formationResult

        val updatedPlays = params.plays.map { play -> updatedPlay(play, params) }
        // With no plays given, no play save is made.
        if (updatedPlays.isEmpty()) return formationResult

        // All mapped plays are sent, including ones updatedPlay left unchanged. A failed play save
        // replaces the formation result as the answer, and a success lets the formation result
        // through.
        playRepository.updatePlays(
            teamId = params.updatedFormation.teamId,
            plays = updatedPlays,
            undelete = params.undelete,
            overwriteClaim = params.overwriteClaim
        ).let { playResult ->
            when (playResult) {
                is Answer.Success -> Unit
                is Answer.Conflict -> return playResult
                is Answer.Error -> return playResult
                is Answer.UnknownError -> return playResult
                is Answer.NetworkError -> return Answer.NetworkError(playResult.error)
                Answer.Handled -> return Answer.Handled
                Answer.Loading -> return Answer.Loading
            }
        }

        return formationResult
    }

    /** [play] as the save writes it. */
    fun updatedPlay(play: Play, params: Params): Play {
        val updatedFormation = play.formation
        val updatedOpposingFormation = play.opposingFormation
        return when {
            // The play's own formation is checked first, so if both it and the opposing formation
            // match, only the own formation is updated.
            updatedFormation.isSameAs(params.currentFormation) -> {
                play.copy(formation = updatedFormation.applyUpdate(params))
            }
            updatedOpposingFormation?.isSameAs(params.currentFormation) == true -> {
                play.copy(opposingFormation = updatedOpposingFormation.applyUpdate(params))
            }
            else -> play
        }
    }

    // The updated formation itself keeps its new players but the routes already stored;
    // other formations take the middle line and the matching players' look and position.
    private fun Formation.applyUpdate(params: Params): Formation {
        val existingRouteById = players.associateBy { it.id }
        // This branch handles the edited formation itself. Players matched by id keep their stored
        // routes, and a player absent from the stored list gets null routes.
        if (id == params.updatedFormation.id) {
            return params.updatedFormation.copy(
                players = params.updatedFormation.players.map { updatedPlayer ->
                    val existingPlayer = existingRouteById[updatedPlayer.id]
                    updatedPlayer.copy(
                        route = existingPlayer?.route,
                        alternativeRoute = existingPlayer?.alternativeRoute,
                        motionRoute = existingPlayer?.motionRoute
                    )
                }
            )
        }
        val updatedMiddleLine = params.updatedFormation.middleLine
        return copy(
            middleLine = updatedMiddleLine,
            players = players.map { existingPlayer ->
                val sourceIndex = params.currentFormation.players
                    .indexOfFirst { it.isSameAs(existingPlayer) }
                // Players are matched by position, not id. If an existing player isSameAs
                // currentFormation.players[2], it takes its look and position from
                // updatedFormation.players[2]. When no match gives -1, or the updated list is
                // shorter, getOrNull yields null and the player stays as stored.
                val source = params.updatedFormation.players
                    .getOrNull(sourceIndex)
                    ?: return@map existingPlayer

                existingPlayer.copy(
                    tag = source.tag,
                    color = source.color,
                    routeColor = source.routeColor,
                    x = source.x,
                    y = source.y,
                    shape = source.shape
                )
            }
        )
    }

    data class Params(
        val currentFormation: Formation,
        val updatedFormation: Formation,
        val plays: List<Play> = emptyList(),
        val librarySaved: Boolean = false,
        val undelete: Boolean = false,
        val overwriteClaim: OverwriteClaim? = null
    )

    /**
     * The current values of the conflicts are split by type, and each repository loads only its
     * own kind.
     */
    suspend fun loadConflicts(conflicts: List<VersionConflict>) {
        repository.loadServerVersions(conflicts.map { it.current }.filterIsInstance<Formation>())
        playRepository.loadServerVersions(conflicts.map { it.current }.filterIsInstance<Play>())
    }
}
