package com.syvivio.presentation.extensions

import androidx.compose.runtime.MutableState
import com.syvivio.domain.FormationPlayer
import com.syvivio.domain.Play
import com.syvivio.domain.Position
import com.syvivio.domain.Shape
import com.syvivio.domain.extensions.now

/**
 * Shapes are matched by id, not equality, so a passed copy with stale fields still mirrors the
 * stored shape.
 */
fun MutableState<Play>.mirrorShapes(shapes: List<Shape>) {
    value = value.copy(
        shapes = value.shapes.map { s ->
            if (shapes.any { it.id == s.id }) {
                s.mirror()
            } else {
                s
            }
        }
    )
}

fun MutableState<Play>.removeShapes(shapes: List<Shape>) {
    value = value.copy(
        shapes = value.shapes.filterNot { s ->
            shapes.any { it.id == s.id }
        }
    )
}

/**
 * Appends without checking ids, so adding the same shape twice leaves two entries. Returns the
 * argument for chaining.
 */
fun MutableState<Play>.addShape(shape: Shape) : Shape {
    val shapes = value.shapes.toMutableList()
    shapes.add(shape)
    value = value.copy(shapes = shapes)
    return shape
}

fun MutableState<Play>.updatePlayerTag(player: FormationPlayer, newTag: String) {
    val currentPlay = value
    
    // Update in main formation
    val updatedFormation = currentPlay.formation.copy(
        players = currentPlay.formation.players.map { p ->
            if (p.id == player.id) {
                p.copy(tag = newTag)
            } else {
                p
            }
        },
        updatedAt = now()
    )
    
    // Update in opposing formation if it exists
    val updatedOpposingFormation = currentPlay.opposingFormation?.copy(
        players = currentPlay.opposingFormation.players.map { p ->
            if (p.id == player.id) {
                p.copy(tag = newTag)
            } else {
                p
            }
        },
        updatedAt = now()
    )
    
    // Matching is by id alone, so a player with the same id in both formations gets the new tag in
    // both.
    value = currentPlay.copy(
        formation = updatedFormation,
        opposingFormation = updatedOpposingFormation
    )
}

fun MutableState<Play>.mirror() {
    // An empty selection means "mirror everything"; a non-empty one limits every step below to
    // items whose id is in it.
    val selectedItems = this.getSelectedItems()
    val currentPlay = value
    // 1. Mirror formation players
    val updatedFormation = currentPlay.formation.mirror(selectedItems)
    val updatedOpposingFormation = currentPlay.opposingFormation?.mirror(selectedItems)
    // 2. Mirror footballs
    val updatedFootballs = currentPlay.footballs.map { f ->
        if (selectedItems.isNotEmpty() && selectedItems.none { it.id == f.id }) {
            f
        } else {
            f.copy(
                position = Position(
                    x = f.position.x * -1,
                    y = f.position.y
                )
            )
        }
    }
    // 3. Mirror drawing lines
    val updatedLines = currentPlay.lines.map { line ->
        if (selectedItems.isNotEmpty() && selectedItems.none { it.id == line.id }) {
            line
        } else {
            line.copy(
                points = line.points.map { point ->
                    Position(x = point.x * -1, y = point.y)
                }
            )
        }
    }
    // 4. Mirror shapes
    val updatedShapes = currentPlay.shapes.map { shape ->
        if (selectedItems.isNotEmpty() && selectedItems.none { it.id == shape.id }) {
            shape
        } else {
            shape.mirror()
        }
    }

    // 5. Mirror notes
    val updatedNotes = currentPlay.notes.map { n ->
        if (selectedItems.isNotEmpty() && selectedItems.none { it.id == n.id }) {
            n
        } else {
            n.mirror()
        }
    }

    // All parts are written in one assignment so observers see a single state change.
    value = currentPlay.copy(
        formation = updatedFormation,
        opposingFormation = updatedOpposingFormation,
        footballs = updatedFootballs,
        lines = updatedLines,
        shapes = updatedShapes,
        notes = updatedNotes
    )
}
