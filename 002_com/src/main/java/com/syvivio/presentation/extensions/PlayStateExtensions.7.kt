package com.syvivio.presentation.extensions

import androidx.compose.runtime.MutableState
import com.syvivio.domain.DefaultFormations
import com.syvivio.domain.Football
import com.syvivio.domain.FootballType
import com.syvivio.domain.FormationPlayer
import com.syvivio.domain.FormationPlayerShape
import com.syvivio.domain.Play
import com.syvivio.domain.Route
import com.syvivio.domain.extensions.now

fun MutableState<Play>.updateFootballRoute(
    football: Football,
    newRoute: Route?
) {
    // Every football sharing the given id is updated; if none matches, the play is rebuilt with
    // the same footballs.
    value = value.copy(
        footballs = value.footballs.map {
            if (it.id == football.id) {
                it.copy(route = newRoute)
            } else {
                it
            }
        }
    )
}

fun MutableState<Play>.updateFootballAlternativeRoute(
    football: Football,
    newRoute: Route?
) {
    value = value.copy(
        footballs = value.footballs.map {
            if (it.id == football.id) {
                it.copy(alternativeRoute = newRoute)
            } else {
                it
            }
        }
    )
}

fun MutableState<Play>.updatePlayerShape(
    player: FormationPlayer,
    shape: FormationPlayerShape
) {
    value = with(value) {
        copy(
            formation = formation.copy(
                players = formation.players.map {
                    if (it.id == player.id) {
                        it.copy(shape = shape)
                    } else {
                        it
                    }
                },
                updatedAt = now()
            ),
            // The player may belong to the opposing side as well
            opposingFormation = opposingFormation?.copy(
                players = opposingFormation.players.map {
                    if (it.id == player.id) {
                        it.copy(shape = shape)
                    } else {
                        it
                    }
                },
                updatedAt = now()
            )
        )
    }
}

fun MutableState<Play>.addPlayer(
    footballType: FootballType
) {
    // Find a section of the field to place the player
    var x = (footballType.fieldWidthYards / 2f - 1f).times(-1f)
    var y = 0f
    // Scan from the left edge, one yard in, in 2-yard steps; a slot is taken when any player's x
    // lies within 1 yard of it, whatever that player's y. With a 53.3-yard width the start is
    // -25.65.
    while (value.formation.players.any { it.x in x - 1f..x + 1f }) {
        x += 2f
        // Past the right edge, wrap to the left and step one yard back. Since the check ignores y,
        // a full row stays full on every later row, so this loop never ends.
        if (x > footballType.fieldWidthYards / 2f - 1f) {
            x = (footballType.fieldWidthYards / 2f - 1f).times(-1f)
            y -= 1f
        }
    }
    val color = DefaultFormations.anonymousPlayerColor(
        value.teamUnit
    )
    val newPlayer = FormationPlayer(
        name = "",
        color = color,
        x = x,
        y = y
    )
    // Only the home formation gains the player, and its updatedAt is left unchanged.
    value = with(value) {
        copy(
            formation = formation.copy(
                players = formation.players.toMutableList().apply {
                    add(newPlayer)
                }
            )
        )
    }
}

fun MutableState<Play>.removePlayers(players: List<FormationPlayer>) {
    // Selections are cleared before the players leave the formation.
    players.forEach {
        removeSelectedItem(it)
    }
    value = with(value) {
        copy(
            formation = formation.copy(
                players = formation.players.toMutableList().filter { fmPlayer ->
                    players.none { it.id == fmPlayer.id }
                }
            )
        )
    }
}
