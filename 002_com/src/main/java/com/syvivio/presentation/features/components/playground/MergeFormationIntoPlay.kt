/*
 * Builds a new play from a formation template for `teamId`; only the formation changes, and the
 * play's other fields are kept.
 */
package com.syvivio.presentation.features.components.playground

import com.syvivio.domain.Formation
import com.syvivio.domain.Play

/**
 * The play with [formation]'s players in place of its own. Each new player takes the routes of
 * the play's player at the same index, so routes already drawn survive a formation change.
 */
internal fun mergeFormationIntoPlay(play: Play, formation: Formation, teamId: String): Play {
    // The name is set back to the template's after `duplicate`.
    val copy = formation.duplicate(teamId).copy(name = formation.name)
    return play.copy(
        formation = copy.copy(
            players = copy.players.mapIndexed { index, player ->
                val old = play.formation.players.getOrNull(index)
                player.copy(
                    route = old?.route,
                    alternativeRoute = old?.alternativeRoute,
                    motionRoute = old?.motionRoute,
                )
            }
        )
    )
}
