package com.syvivio.presentation.extensions

import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.Color
import com.syvivio.domain.Football
import com.syvivio.domain.Formation
import com.syvivio.domain.FormationPlayer
import com.syvivio.domain.Line
import com.syvivio.domain.Play
import com.syvivio.domain.Position
import com.syvivio.domain.Shape
import com.syvivio.domain.extensions.now

/**
 * Update player position in play state
 */
fun MutableState<Play>.updatePlayerPosition(
    player: FormationPlayer,
    newPosition: Position
) {
    // The whole Play is replaced with one assignment to value. That single write is what makes
    // Compose see the change, so editing a nested list in place would not trigger recomposition.
    val currentPlay = value
    val updatedFormation = currentPlay.formation.copy(
        players = currentPlay.formation.players.map {
            // Players are matched by id only, so the same id gets moved in both formations. If no
            // player has that id, the players keep their positions, but modifiedAt is still
            // refreshed.
            if (it.id == player.id) {
                it.copy(
                    x = newPosition.x,
                    y = newPosition.y
                )
            } else {
                it
            }
        },
        modifiedAt = now()
    )
    // When opposingFormation is null, the ?. call skips the copy and it stays null. The !! inside
    // only runs after that null check has passed.
    val updatedOpposingFormation = currentPlay.opposingFormation?.copy(
        players = currentPlay.opposingFormation!!.players.map {
            if (it.id == player.id) {
                it.copy(
                    x = newPosition.x,
                    y = newPosition.y
                )
            } else {
                it
            }
        },
        modifiedAt = now()
    )

    // The assignment happens once, after both formations are built. Observers therefore never see
    // a state where one formation has moved and the other has not.
    value = currentPlay.copy(
        formation = updatedFormation,
        opposingFormation = updatedOpposingFormation
    )
}

/**
 * Update formation middle line offset in play state
 */
fun MutableState<Play>.updateFormationMiddleLine(
    newPosition: Float
) {
    // Only the main formation's offset changes here. The opposing formation is copied unchanged,
    // and its modifiedAt stays the same.
    val currentPlay = value
    value = currentPlay.copy(
        formation = currentPlay.formation.copy(
            middleLineOffset = newPosition,
            modifiedAt = now()
        )
    )
}

/**
 * Update player color in play state
 * The matching player is updated in the opposing formation too, if there is one
 */
fun MutableState<Play>.updatePlayerColor(
    player: FormationPlayer,
    color: Color
) {
    val currentPlay = value
    val updatedFormation = currentPlay.formation.copy(
        players = currentPlay.formation.players.map {
            if (it.id == player.id) {
                it.copy(
                    color = color
                )
            } else {
                it
            }
        },
        modifiedAt = now()
    )
    // The matching player's color is also set in the opposing formation, by id, whenever that
    // formation exists.
    val updatedOpposingFormation = currentPlay.opposingFormation?.copy(
        players = currentPlay.opposingFormation!!.players.map {
            if (it.id == player.id) {
                it.copy(
                    color = color
                )
            } else {
                it
            }
        },
        modifiedAt = now()
    )

    value = currentPlay.copy(
        formation = updatedFormation,
        opposingFormation = updatedOpposingFormation
    )
}

/**
 * Update player route color in play state
 */
fun MutableState<Play>.updatePlayerRouteColor(
    player: FormationPlayer,
    color: Color
) {
    val currentPlay = value
    val updatedFormation = currentPlay.formation.copy(
        players = currentPlay.formation.players.map {
            if (it.id == player.id) {
                it.copy(
                    routeColor = color
                )
            } else {
                it
            }
        },
        modifiedAt = now()
    )
    // The route color is applied the same way, by id, to both formations.
    val updatedOpposingFormation = currentPlay.opposingFormation?.copy(
        players = currentPlay.opposingFormation!!.players.map {
            if (it.id == player.id) {
                it.copy(
                    routeColor = color
                )
            } else {
                it
            }
        },
        modifiedAt = now()
    )

    value = currentPlay.copy(
        formation = updatedFormation,
        opposingFormation = updatedOpposingFormation
    )
}

/**
 * Update football color in play state
 */
fun MutableState<Play>.updateFootballColor(
    football: Football,
    color: Color
) {
    // Unlike the formation updates, footballs, lines and shapes have no modifiedAt to refresh. An
    // id with no match leaves the list equal in content to the old one.
    val currentPlay = value
    val updatedFootballs = currentPlay.footballs.map {
        if (it.id == football.id) {
            it.copy(
                color = color
            )
        } else {
            it
        }
    }

    value = currentPlay.copy(
        footballs = updatedFootballs
    )
}

/**
 * Update line color in play state
 */
fun MutableState<Play>.updateLineColor(
    line: Line,
    color: Color
) {
    val currentPlay = value
    val updatedLines = currentPlay.lines.map {
        if (it.id == line.id) {
            it.copy(
                color = color
            )
        } else {
            it
        }
    }

    value = currentPlay.copy(
        lines = updatedLines
    )
}

/**
 * Update shape color in play state
 */
fun MutableState<Play>.updateShapeColor(
    shape: Shape,
    color: Color
) {
    val currentPlay = value
    val updatedShapes = currentPlay.shapes.map {
        if (it.id == shape.id) {
            // copyShape is used instead of copy. Shapes are replaced through it, so each one must
            // support copyShape with a color argument.
            it.copyShape(
                color = color
            )
        } else {
            it
        }
    }

    value = currentPlay.copy(
        shapes = updatedShapes
    )
}
