/*
 * Keeps a football play in a Compose MutableState as an immutable value, and edits it by building
 * a changed copy and assigning it back to value in one step, so observers see each edit as a
 * single state change. Selection is an isSelected flag on each player, football, shape, line and
 * note. The add, remove and clear functions rewrite those flags and the getSelected functions read
 * them back, so mirror, assignLibraryRoute and applyCombo act on whatever is flagged when they are
 * called. Items are found by id throughout, and player edits look in both the main and the
 * opposing formation. applyCombo pairs selected players with combo players by solving a
 * minimum-distance assignment with hungarianSquare.
 */
package com.syvivio.presentation.extensions

import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import com.syvivio.domain.Combo
import com.syvivio.domain.DefaultFormations
import com.syvivio.domain.Football
import com.syvivio.domain.FootballType
import com.syvivio.domain.Formation
import com.syvivio.domain.FormationPlayer
import com.syvivio.domain.FormationPlayerShape
import com.syvivio.domain.Line
import com.syvivio.domain.Note
import com.syvivio.domain.Play
import com.syvivio.domain.PlaygroundItem
import com.syvivio.domain.Position
import com.syvivio.domain.Route
import com.syvivio.domain.RouteHolder
import com.syvivio.domain.RouteType
import com.syvivio.domain.Shape
import com.syvivio.domain.extensions.now

/**
 * Updates selection flags in every collection at once and writes them back in a single assignment.
 * Without multi-select, only items whose id equals item.id end up selected, in every collection.
 * With multi-select and nothing selected yet, the target is toggled on. Once something is
 * selected, only items of the same group as the first selected item can toggle: footballs, shapes,
 * lines and notes are grouped by type, and players by which formation holds them. For example, if
 * a football is selected first, a multi-select tap on a shape clears all shapes and leaves the
 * footballs as they are.
 */
fun MutableState<Play>.addSelectedItem(item: PlaygroundItem, allowMultiple: Boolean, filterOnlyPlayers: Boolean = false) {
    // When filtering to players, a non-player tap returns before any state is read or written, so
    // the current selection stays unchanged.
    if (filterOnlyPlayers && item !is FormationPlayer) return
    // Read once from the state before the edit. getSelectedItems lists main players first, then
    // opposing players, footballs, shapes, lines and notes, so this order decides which group
    // counts as first.
    val firstSelectedItem = getSelectedItems().firstOrNull()
    
    // In multi-select mode, players are deselected unless the first selected item belongs to the same formation
    val updatedFormation = this.value.formation.copy(
        players = this.value.formation.players.map { 
            // getSelectedItems inside the lambda still reads the old value, because value is only
            // reassigned at the end, so every branch sees the same pre-edit selection.
            if (!allowMultiple) it.copy(isSelected = it.id == item.id)
            else if (getSelectedItems().isNotEmpty() && this.value.formation.players.none { it.id == firstSelectedItem?.id }) it.copy(isSelected = false)
            else it.copy(isSelected = shouldBeSelected(allowMultiple, it, item.id))
        }
    )
    
    // A missing opposing formation stays null and is written back as null.
    val updatedOpposingFormation = this.value.opposingFormation?.let { opposing ->
        opposing.copy(
            players = opposing.players.map { 
                 if (!allowMultiple) it.copy(isSelected = it.id == item.id)
                 else if (getSelectedItems().isNotEmpty() && opposing.players.none { it.id == firstSelectedItem?.id }) it.copy(isSelected = false)
                 else it.copy(isSelected = shouldBeSelected(allowMultiple, it, item.id))
            }
        )
    }

    val updatedFootballs = this.value.footballs.map { 
        if (!allowMultiple) it.copy(isSelected = it.id == item.id)
        else if (getSelectedItems().isNotEmpty() && firstSelectedItem !is Football) it.copy(isSelected = false)
        else it.copy(isSelected = shouldBeSelected(allowMultiple, it, item.id))
    }
    
    // Shapes use copyShape rather than copy for their flag, unlike the other collections.
    val updatedShapes = this.value.shapes.map { 
        if (!allowMultiple) it.copyShape(it.id == item.id)
        else if (getSelectedItems().isNotEmpty() && firstSelectedItem !is Shape) it.copyShape(false)
        else it.copyShape(shouldBeSelected(allowMultiple, it, item.id))
    }
    
    val updatedLines = this.value.lines.map { 
        if (!allowMultiple) it.copy(isSelected = it.id == item.id)
        else if (getSelectedItems().isNotEmpty() && firstSelectedItem !is Line) it.copy(isSelected = false)
        else it.copy(isSelected = shouldBeSelected(allowMultiple, it, item.id))
    }
    
    val updatedNotes = this.value.notes.map { 
        if (!allowMultiple) it.copy(isSelected = it.id == item.id)
        else if (getSelectedItems().isNotEmpty() && firstSelectedItem !is Note) it.copy(isSelected = false)
        else it.copy(isSelected = shouldBeSelected(allowMultiple, it, item.id))
    }
    
    // One assignment for all six collections, so a reader of value never sees one collection
    // updated and another not.
    this.value = this.value.copy(
            formation = updatedFormation,
            opposingFormation = updatedOpposingFormation,
            footballs = updatedFootballs,
            shapes = updatedShapes,
            lines = updatedLines,
            notes = updatedNotes
    )
}

/**
 * Clears isSelected only on items whose id equals item.id and leaves every other flag as it is. An
 * id found in several collections is cleared in all of them, and an unknown id leaves the flags as
 * they were.
 */
fun MutableState<Play>.removeSelectedItem(item: PlaygroundItem) {
    val updatedFormation = this.value.formation.copy(
        players = this.value.formation.players.map { it.copy(isSelected = if (it.id == item.id) false else it.isSelected) }
    )
    val updatedOpposingFormation = this.value.opposingFormation?.let { opposing ->
        opposing.copy(
            players = opposing.players.map { it.copy(isSelected = if (it.id == item.id) false else it.isSelected) }
        )
    }
    val updatedFootballs = this.value.footballs.map { it.copy(isSelected = if (it.id == item.id) false else it.isSelected) }
    val updatedShapes = this.value.shapes.map { it.copyShape(if (it.id == item.id) false else it.isSelected) }
    val updatedLines = this.value.lines.map { it.copy(isSelected = if (it.id == item.id) false else it.isSelected) }
    val updatedNotes = this.value.notes.map { it.copy(isSelected = if (it.id == item.id) false else it.isSelected) }
    
    this.value = this.value.copy(
            formation = updatedFormation,
            opposingFormation = updatedOpposingFormation,
            footballs = updatedFootballs,
            shapes = updatedShapes,
            lines = updatedLines,
            notes = updatedNotes
    )
}

/**
 * Sets every flag in both formations, the footballs, shapes, lines and notes to false. Called with
 * nothing selected, it still assigns a new copy of the play.
 */
fun MutableState<Play>.clearSelectedItems() {
    val play = value

    val updatedFormation = play.formation.copy(
        players = play.formation.players.map { player ->
            player.copy(isSelected = false)
        }
    )

    // The safe call keeps a missing opposing formation null. Inside the copy, the property is
    // smart-cast because play is a local val.
    val updatedOpposingFormation = play.opposingFormation?.copy(
        players = play.opposingFormation.players.map { player ->
            player.copy(isSelected = false)
        }
    )

    val updatedFootballs = play.footballs.map { football ->
        football.copy(isSelected = false)
    }

    val updatedShapes = play.shapes.map { shape ->
        shape.copyShape(isSelected = false)
    }

    val updatedLines = play.lines.map { line ->
        line.copy(isSelected = false)
    }

    val updatedNotes = play.notes.map { note ->
        note.copy(isSelected = false)
    }

    value = play.copy(
        formation = updatedFormation,
        opposingFormation = updatedOpposingFormation,
        footballs = updatedFootballs,
        shapes = updatedShapes,
        lines = updatedLines,
        notes = updatedNotes
    )
}


/**
 * Gathers flagged items into a new list in a fixed order: main formation players, then opposing
 * players, then footballs, shapes, lines and notes. addSelectedItem relies on this order when it
 * takes the first element. With nothing selected, the list is empty.
 */
fun MutableState<Play>.getSelectedItems(): List<PlaygroundItem> {
    val selectedItems = arrayListOf<PlaygroundItem>()
    val play = value
    selectedItems.addAll(play.formation.players.filter { player -> player.isSelected })
    play.opposingFormation?.let {
        selectedItems.addAll(it.players.filter { player -> player.isSelected })
    }
    selectedItems.addAll(play.footballs.filter { football -> football.isSelected })
    selectedItems.addAll(play.shapes.filter { shape -> shape.isSelected })
    selectedItems.addAll(play.lines.filter { line -> line.isSelected })
    selectedItems.addAll(play.notes.filter { note -> note.isSelected })
    return selectedItems
}

/**
 * Main formation players come before opposing ones. The result is a new list, so callers can keep
 * it across later edits.
 */
fun MutableState<Play>.getSelectedPlayers(): List<FormationPlayer> {
    val selectedItems = arrayListOf<FormationPlayer>()
    val play = value
    selectedItems.addAll(play.formation.players.filter { player -> player.isSelected })
    play.opposingFormation?.let {
        selectedItems.addAll(it.players.filter { player -> player.isSelected })
    }
    return selectedItems
}

fun MutableState<Play>.getSelectedFootballs(): List<Football> {
    val selectedItems = arrayListOf<Football>()
    val play = value
    selectedItems.addAll(play.footballs.filter { football -> football.isSelected })
    return selectedItems
}

/**
 * Players come first and footballs after, both as RouteHolder.
 */
fun MutableState<Play>.getSelectedRouteHolders(): List<RouteHolder> {
    return getSelectedPlayers() + getSelectedFootballs()
}

fun MutableState<Play>.getSelectedLines(): List<Line> {
    val selectedItems = arrayListOf<Line>()
    val play = value
    selectedItems.addAll(play.lines.filter { line -> line.isSelected })
    return selectedItems
}

fun MutableState<Play>.getSelectedShapes(): List<Shape> {
    val selectedItems = arrayListOf<Shape>()
    val play = value
    selectedItems.addAll(play.shapes.filter { shape -> shape.isSelected })
    return selectedItems
}

/**
 * True when at least one selected item is a football, line, shape or note. A selection of only
 * players, or an empty selection, gives false.
 */
fun MutableState<Play>.selectedItemIsRemovable(): Boolean {
    return getSelectedItems().any { item ->
        item is Football || item is Line || item is Shape || item is Note
    }
}

// With multi-select the target item is toggled and the others keep their state;
// otherwise only the target item ends up selected.
private fun shouldBeSelected(
    allowMultiSelect: Boolean,
    it: PlaygroundItem,
    startItemId: String,
): Boolean = if (allowMultiSelect && it.id == startItemId) {
    // Multi-select on the tapped item flips its flag, so a second tap deselects it.
    !it.isSelected
} else if (allowMultiSelect) {
    // Other items keep their flag under multi-select. Without it, only the tapped id is true: with
    // ids a, b and a tap on b, this gives false for a and true for b.
    it.isSelected
} else {
    it.id == startItemId
}

/**
 * Filters the notes directly instead of building an ArrayList like the other selection getters.
 * The result is the same.
 */
fun MutableState<Play>.getSelectedNotes(): List<Note> {
    return value.notes.filter { note -> note.isSelected }
}

// Functions that add, move, update and remove notes, footballs, lines and shapes
// on a play held in mutable state.

fun MutableState<Play>.addNote(position: Position, text: String, color: Color): Note {
    // The new note is appended last and returned, so the caller can refer to it by its id in later
    // calls such as moveNote.
    val note = Note(text = text, color = color, position = position)
    this.value = this.value.copy(notes = this.value.notes.toMutableList().apply { add(note) })
    return note
}

/**
 * Moves only the note whose id matches. The passed note's other fields are ignored, so a stale
 * copy still moves the current one.
 */
fun MutableState<Play>.moveNote(note: Note, position: Position) {
    this.value = this.value.copy(notes = this.value.notes.map { if (it.id == note.id) it.copy(position = position) else it })
}

fun MutableState<Play>.removeNote(note: Note) {
    // Drops every note with that id. An unknown id leaves the content unchanged but still assigns
    // a new play.
    this.value = this.value.copy(notes = this.value.notes.filter { it.id != note.id })
}

fun MutableState<Play>.updateNoteText(note: Note, text: String) {
    this.value = this.value.copy(notes = this.value.notes.map { if (it.id == note.id) it.copy(text = text) else it })
}

fun MutableState<Play>.updateNoteColor(note: Note, color: Color) {
    this.value = this.value.copy(notes = this.value.notes.map { if (it.id == note.id) it.copy(color = color) else it })
}

/**
 * Removes the football by id. It does not touch selection flags, because the removed football is
 * gone together with its flag.
 */
fun MutableState<Play>.removeFootball(football: Football) {
    this.value = this.value.copy(footballs = this.value.footballs.filter { it.id != football.id })
}

/**
 * Appended last; the returned football is how the caller can move or select it next.
 */
fun MutableState<Play>.addFootball(position: Position): Football {
    val football = Football(position = position)
    this.value = this.value.copy(footballs = this.value.footballs.toMutableList().apply { add(football) })
    return football
}

fun MutableState<Play>.moveFootball(selectedItem: Football, position: Position) {
    this.value = this.value.copy(footballs = this.value.footballs.map { if (it.id == selectedItem.id) it.copy(position = position) else it })
}

fun MutableState<Play>.removeLine(line: Line) {
    this.value = this.value.copy(lines = this.value.lines.filter { it.id != line.id })
}

/**
 * A new line starts with two points at the same position, so it has zero length. Point indexes 0
 * and 1 are valid for moveLine, which can then drag one end away.
 */
fun MutableState<Play>.addLine(position: Position): Line {
    val line = Line(color = Color.Gray, points = listOf(position, position))
    this.value = this.value.copy(lines = this.value.lines.toMutableList().apply { add(line) })
    return line
}

/**
 * selectedPointIndex must be within the line's points; the list set call throws
 * IndexOutOfBoundsException otherwise. Only the line with the matching id changes.
 */
fun MutableState<Play>.moveLine(selectedItem: Line, selectedPointIndex: Int, position: Position) {
    this.value = this.value.copy(lines = this.value.lines.map { if (it.id == selectedItem.id) {
        it.copy(points = it.points.toMutableList().apply { this[selectedPointIndex] = position })
    } else {
        it
    } })
}

/**
 * Clearing first means that, after the append, only the new copies are selected. Each copy is
 * passed through duplicate and then mirror before its flag is set.
 */
fun MutableState<Play>.duplicateShapes(shapes: List<Shape>) {
    this.clearSelectedItems()
    // Built from the shapes passed in, not from the state, so the copies follow the caller's list
    // order.
    val newShapes = shapes.map { it.duplicate().mirror().copyShape(isSelected = true) }
    this.value = this.value.copy(shapes = this.value.shapes.toMutableList().apply { addAll(newShapes) })
}

/**
 * Mirrors each stored shape whose id appears in the list. Ids in the list with no stored shape are
 * ignored. The list is scanned once per stored shape.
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

/**
 * Removes by id match against the list. Selection flags need no separate clearing, since the
 * removed shapes go with them.
 */
fun MutableState<Play>.removeShapes(shapes: List<Shape>) {
    value = value.copy(
        shapes = value.shapes.filterNot { s ->
            shapes.any { it.id == s.id }
        }
    )
}

/**
 * Appends the shape as given and returns it. No id check is done, so adding a shape twice stores
 * two entries.
 */
fun MutableState<Play>.addShape(shape: Shape) : Shape {
    val shapes = value.shapes.toMutableList()
    shapes.add(shape)
    value = value.copy(shapes = shapes)
    return shape
}

/**
 * Changes only the tag, but refreshes updatedAt on the main formation, and on the opposing one if
 * present, even when no player has that id.
 */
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
    
    value = currentPlay.copy(
        formation = updatedFormation,
        opposingFormation = updatedOpposingFormation
    )
}

/**
 * Mirrors only the selected items, or everything when nothing is selected. The selection is read
 * before any change, so every group uses the same list.
 */
fun MutableState<Play>.mirror() {
    val selectedItems = this.getSelectedItems()
    val currentPlay = value
    // 1. Mirror formation players
    val updatedFormation = currentPlay.formation.mirror(selectedItems)
    // The formations decide for themselves which of their players to mirror, from the same
    // selected list.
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

    // Mirroring does not change selection flags, so the same items stay selected and a second call
    // flips them back.
    value = currentPlay.copy(
        formation = updatedFormation,
        opposingFormation = updatedOpposingFormation,
        footballs = updatedFootballs,
        lines = updatedLines,
        shapes = updatedShapes,
        notes = updatedNotes
    )
}

/**
 * Update player position in play state
 */
fun MutableState<Play>.updatePlayerPosition(
    player: FormationPlayer,
    newPosition: Position
) {
    val currentPlay = value
    // updatedAt is set for the main formation whether or not a player matched.
    val updatedFormation = currentPlay.formation.copy(
        players = currentPlay.formation.players.map {
            // Players are matched by id only, so the same id gets moved in both formations. If no
            // player has that id, the players keep their positions, but updatedAt is still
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
        updatedAt = now()
    )
    // A missing opposing formation stays null and gets no updatedAt.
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
        updatedAt = now()
    )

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
    // and its updatedAt stays the same.
    val currentPlay = value
    // Only the main formation changes; footballs, notes and other fields of the play are copied as
    // they are.
    value = currentPlay.copy(
        formation = currentPlay.formation.copy(
            middleLine = newPosition,
            updatedAt = now()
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
    // color is the player's own color; routeColor is set separately by updatePlayerRouteColor.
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
        updatedAt = now()
    )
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
        updatedAt = now()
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
    // Changes only routeColor and leaves the player's color as it is. The formations get updatedAt
    // the same way as in updatePlayerColor.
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
        updatedAt = now()
    )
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
        updatedAt = now()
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
    // Unlike the formation updates, footballs, lines and shapes have no updatedAt to refresh. An
    // id with no match leaves the list equal in content to the old one.
    val currentPlay = value
    // Footballs have no per-formation timestamp, so only the matching football's color changes.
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
    // copyShape is used so that each shape subclass keeps its own geometry while only the color
    // changes.
    val updatedShapes = currentPlay.shapes.map {
        if (it.id == shape.id) {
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

// Rect and oval swap into each other; a circle becomes the oval bounded by it.
fun MutableState<Play>.updateShapeType(shape: Shape) {
    // A circle with center (10, 20) and radius 5 becomes an oval with topLeft (5, 15) and size
    // (10, 10). Rect and oval keep topLeft and size as they are. The new shape keeps id, color and
    // selection.
    val newShape = when (shape) {
        is Shape.Rect -> Shape.Oval(
            id = shape.id,
            color = shape.color,
            topLeft = shape.topLeft,
            size = shape.size,
            isSelected = shape.isSelected
        )
        is Shape.Oval -> Shape.Rect(
            id = shape.id,
            color = shape.color,
            topLeft = shape.topLeft,
            size = shape.size,
            isSelected = shape.isSelected
        )
        is Shape.Circle -> Shape.Oval(
            id = shape.id,
            color = shape.color,
            topLeft = Offset(shape.center.x - shape.radius, shape.center.y - shape.radius),
            size = Size(shape.radius * 2, shape.radius * 2),
            isSelected = shape.isSelected
        )
    }
    // Because the replacement keeps the old id, it takes the old shape's place in the list instead
    // of being appended.
    value = value.copy(
        shapes = value.shapes.map { if (it.id == shape.id) newShape else it }
    )
}

/**
 * Replaces the regular route of each player with that id in both formations. Unlike the tag, color
 * and shape edits, it does not refresh updatedAt.
 */
fun MutableState<Play>.updatePlayerRoute(player: FormationPlayer, newRoute: Route) {
    val currentPlay = value
    
    // Update in own formation
    val updatedFormation = currentPlay.formation.copy(
        players = currentPlay.formation.players.map { p ->
            if (p.id == player.id) {
                p.copy(route = newRoute)
            } else p
        }
    )
    
    // Update in opponent formation if it exists
    val updatedOpposingFormation = currentPlay.opposingFormation?.copy(
        players = currentPlay.opposingFormation.players.map { p ->
            if (p.id == player.id) {
                p.copy(route = newRoute)
            } else p
        }
    )
    
    value = currentPlay.copy(
        formation = updatedFormation,
        opposingFormation = updatedOpposingFormation
    )
}

/**
 * Same as updatePlayerRoute but for alternativeRoute. The other two route fields are not touched.
 */
fun MutableState<Play>.updatePlayerAlternativeRoute(player: FormationPlayer, newRoute: Route) {
    val currentPlay = value

    // Update in own formation
    val updatedFormation = currentPlay.formation.copy(
        players = currentPlay.formation.players.map { p ->
            if (p.id == player.id) {
                p.copy(alternativeRoute = newRoute)
            } else p
        }
    )
    
    // Update in opponent formation if it exists
    val updatedOpposingFormation = currentPlay.opposingFormation?.copy(
        players = currentPlay.opposingFormation.players.map { p ->
            if (p.id == player.id) {
                p.copy(alternativeRoute = newRoute)
            } else p
        }
    )

    value = currentPlay.copy(
        formation = updatedFormation,
        opposingFormation = updatedOpposingFormation
    )
}

/**
 * Same as updatePlayerRoute but for motionRoute.
 */
fun MutableState<Play>.updatePlayerMotionRoute(player: FormationPlayer, newRoute: Route) {
    val currentPlay = value
    
    // Update in own formation
    val updatedFormation = currentPlay.formation.copy(
        players = currentPlay.formation.players.map { p ->
            if (p.id == player.id) {
                p.copy(motionRoute = newRoute)
            } else p
        }
    )
    
    // Update in opponent formation if it exists
    val updatedOpposingFormation = currentPlay.opposingFormation?.copy(
        players = currentPlay.opposingFormation.players.map { p ->
            if (p.id == player.id) {
                p.copy(motionRoute = newRoute)
            } else p
        }
    )
    
    value = currentPlay.copy(
        formation = updatedFormation,
        opposingFormation = updatedOpposingFormation
    )
}

/**
 * Selected players and footballs each get a separate result of route.toPlayRoute() and are stored
 * under the chosen route type. Selection is read once, before any update, and the update calls do
 * not change the flags.
 */
fun MutableState<Play>.assignLibraryRoute(
    route: Route,
    routeType: RouteType
): Route {
    val playerUpdates = getSelectedPlayers().map { player ->
        val newRoute = route.toPlayRoute()
        player to newRoute
    }
    val footballUpdates = getSelectedFootballs().map { football ->
        val newRoute = route.toPlayRoute()
        football to newRoute
    }

    // Each update reassigns value. Running them in sequence means each one builds on the play left
    // by the one before.
    playerUpdates.forEach { (player, newRoute) ->
        when (routeType) {
            RouteType.REGULAR -> updatePlayerRoute(player, newRoute)
            RouteType.ALTERNATIVE -> updatePlayerAlternativeRoute(player, newRoute)
            RouteType.MOTION -> updatePlayerMotionRoute(player, newRoute)
        }
    }
    footballUpdates.forEach { (football, newRoute) ->
        when (routeType) {
            RouteType.REGULAR -> updateFootballRoute(football, newRoute)
            RouteType.ALTERNATIVE -> updateFootballAlternativeRoute(football, newRoute)
            // Footballs have no motion route, so a MOTION assignment leaves them unchanged.
            RouteType.MOTION -> Unit
        }
    }

    // Returns the route given to the first selected player, or to the first football if no player
    // is selected. With nothing selected, it returns a fresh toPlayRoute result that was stored
    // nowhere.
    return (playerUpdates + footballUpdates).firstOrNull()?.second ?: route.toPlayRoute()
}

/**
 * Passing null clears the football's route.
 */
fun MutableState<Play>.updateFootballRoute(
    football: Football,
    newRoute: Route?
) {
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
    // Inside with(value), opposingFormation is smart-cast after the safe call because it is read
    // from the same receiver.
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

/**
 * Places a new player with an empty tag in the first free slot, based only on main formation
 * players, and appends it to the main formation. Opposing players are not checked.
 */
fun MutableState<Play>.addPlayer(
    footballType: FootballType
) {
    // Find a section of the field to place the player
    var x = (footballType.fieldWidthYards / 2f - 1f).times(-1f)
    var y = 0f
    // Scan from the left edge, one yard in, in 2-yard steps; a slot is taken when any player's x
    // and y both lie within 1 yard of it. With a 53.3-yard width the start is
    // -25.65.
    while (value.formation.players.any { it.x in x - 1f..x + 1f && it.y in y - 1f..y + 1f }) {
        x += 2f
        // Past the right edge, wrap to the left and step one yard back. Since the check includes y,
        // a later row past every player is free, so the loop ends.
        if (x > footballType.fieldWidthYards / 2f - 1f) {
            x = (footballType.fieldWidthYards / 2f - 1f).times(-1f)
            // Rows go toward negative y.
            y -= 1f
        }
    }
    // The color comes from the play's teamUnit, so new players match the side being edited.
    val color = DefaultFormations.anonymousPlayerColor(
        value.teamUnit
    )
    val newPlayer = FormationPlayer(
        tag = "",
        color = color,
        x = x,
        y = y
    )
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

/**
 * Each player is deselected first, in both formations, and then filtered out by id from the main
 * formation only. A player held only by the opposing formation is deselected but stays in the
 * play.
 */
fun MutableState<Play>.removePlayers(players: List<FormationPlayer>) {
    players.forEach {
        removeSelectedItem(it)
    }
    // This reads value again, so it sees the deselection written by the loop above.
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

/**
 * Moves or restyles the selected main-formation players to fit a combo. The combo is mirrored when
 * it lies wholly on one side of its middle line and the selection lies on the other. applyPosition
 * and applyAppearance control position and look, but the three routes are always replaced by the
 * matched combo player's routes, and a null there clears the player's route.
 */
fun MutableState<Play>.applyCombo(
    combo: Combo,
    applyPosition: Boolean = false,
    applyAppearance: Boolean = false
) {
    // As the combo should be listed for the formation and players in the play
    // are just an array of players we need to match the combo players with the formation players
    val selectedPlayers = getSelectedPlayers()
    // Sides are judged against each layout's own middle line. A player exactly on the line counts
    // for neither side.
    val comboHasRightSide = combo.players.any { it.x > combo.middleLine }
    val comboHasLeftSide = combo.players.any { it.x < combo.middleLine }
    val comboHasBothSides = comboHasRightSide.and(comboHasLeftSide)

    val selectedHasRightSide = selectedPlayers.any { it.x > this.value.formation.middleLine }
    val selectedHasLeftSide = selectedPlayers.any { it.x < this.value.formation.middleLine }
    val selectedHasBothSides = selectedHasRightSide.and(selectedHasLeftSide)

    // Mirrored version if needed
    val mirroredPlayers = combo.players.map { it.copy(x = it.x * -1) }
    val mirrorCombo = combo.copy(players = mirroredPlayers)

    // For example, with both middle lines at 0, combo players at x = 3 and 5 and a selection at x
    // = -4 and -2, the combo is right-only and the selection left-only, so the mirrored combo is
    // used.
    val shouldUseMirrorCombo = when {
        // Don't mirror if both sides are involved
        comboHasBothSides -> false
        selectedHasBothSides -> false
        // Mirror only if combo is fully right/left and selection is opposite
        comboHasRightSide && selectedHasLeftSide -> true
        comboHasLeftSide && selectedHasRightSide -> true
        // Default: no mirror
        else -> false
    }

    // Needs exactly as many selected players as the combo has. Otherwise require inside
    // matchComboToPlay throws IllegalArgumentException before any state changes.
    val playersMatch = matchComboToPlay(
        playPlayers = selectedPlayers,
        comboPlayers = if (shouldUseMirrorCombo) {
            mirrorCombo.players
        } else {
            combo.players
        }
    )

    // Only main formation players are looked up in the match. A selected opposing player gets a
    // match, but it is never applied here.
    val players = this@applyCombo.value.formation.players.map { player ->
        playersMatch[player.id]?.let { movement ->
            player.copy(
                tag = if (applyAppearance) movement.tag else player.tag,
                color = if (applyAppearance) movement.color else player.color,
                x = if (applyPosition) movement.x else player.x,
                y = if (applyPosition) movement.y else player.y,
                shape = if (applyAppearance) movement.shape else player.shape,
                route = movement.route?.toPlayRoute(this@applyCombo.value.teamId),
                alternativeRoute = movement.alternativeRoute?.toPlayRoute(this@applyCombo.value.teamId),
                motionRoute = movement.motionRoute?.toPlayRoute(this@applyCombo.value.teamId)
            )
        } ?: player
    }

    this.value = this.value.copy(formation = this.value.formation.copy(players = players))
}

fun MutableState<Play>.updateOpposingFormation(
    formation: Formation?
) {
    this.value = this.value.copy(
        opposingFormation = formation
    )
}

fun MutableState<Play>.playerIsOpposing(
    player: FormationPlayer
): Boolean {
    return this.value.opposingFormation?.players?.any { it.id == player.id } ?: false
}

fun MutableState<Play>.findPlayerById(
    id: String
): FormationPlayer? {
    return this.value.formation.players.firstOrNull { it.id == id }
        ?: this.value.opposingFormation?.players?.firstOrNull { it.id == id }
}

/**
 * Pairs each selected play player with one combo player so that the sum of squared distances is as
 * small as possible. It returns a map from play player id to combo player. For example, combo
 * players at (0,0) and (10,0) and play players at (9,0) and (1,0) give costs [[81,1],[1,81]], so
 * the play player at (1,0) gets the combo player at (0,0). If two play players share an id, the
 * later put wins.
 */
private fun matchComboToPlay(
    playPlayers: List<FormationPlayer>,
    comboPlayers: List<FormationPlayer>
): Map<String, FormationPlayer> {
    // Mismatched sizes throw here. Two empty lists give an empty map.
    require(playPlayers.size == comboPlayers.size)
    val n = comboPlayers.size

    // Build squared-distance cost matrix
    val cost = Array(n) { i ->
        DoubleArray(n) { j ->
            distanceSquared(comboPlayers[i], playPlayers[j])
        }
    }

    // Solve with Hungarian (square)
    val assignment: IntArray = hungarianSquare(cost) // assignment[i]=j

    // Build mapping id(play) -> player(combo)
    var total = 0.0
    val mapping = buildMap {
        for (i in 0 until n) {
            val j = assignment[i]
            total += cost[i][j]
            // assignment maps row to column, so the key is the column's play player and the value
            // is the row's combo player.
            put(playPlayers[j].id, comboPlayers[i])
        }
    }
    return mapping
}

/**
 * Squared Euclidean distance in yard units, computed in Float and then widened to Double.
 */
private fun distanceSquared(a: FormationPlayer, b: FormationPlayer): Double {
    val dx = a.x - b.x
    val dy = a.y - b.y
    return (dx * dx + dy * dy).toDouble()
}

/**
 * Hungarian algorithm (Jonker-Volgenant style) for square cost matrices.
 * Minimizes total cost and returns assignment rows->cols.
 */
private fun hungarianSquare(cost: Array<DoubleArray>): IntArray {
    val n = cost.size
    val u = DoubleArray(n + 1)
    val v = DoubleArray(n + 1)
    val p = IntArray(n + 1)     // p[j] = row assigned to column j (1-based), 0 = none
    val way = IntArray(n + 1)   // predecessor for augmenting path

    for (i in 1..n) {
        p[0] = i
        var j0 = 0
        // minv[j] is the smallest reduced cost seen so far to reach column j in this row's search,
        // and used marks the columns already in the search tree.
        val minv = DoubleArray(n + 1) { Double.POSITIVE_INFINITY }
        val used = BooleanArray(n + 1)
        do {
            used[j0] = true
            val i0 = p[j0]
            var delta = Double.POSITIVE_INFINITY
            var j1 = 0
            // Reduced cost is the cost minus both potentials. way remembers the column from which
            // j was best reached, so the path can be walked back later.
            for (j in 1..n) if (!used[j]) {
                val cur = cost[i0 - 1][j - 1] - u[i0] - v[j]
                if (cur < minv[j]) {
                    minv[j] = cur
                    way[j] = j0
                }
                if (minv[j] < delta) {
                    delta = minv[j]
                    j1 = j
                }
            }
            // Shifting the potentials by delta keeps every reduced cost non-negative. It also
            // brings column j1 to zero reduced cost, so it joins the tree in the next step.
            for (j in 0..n) {
                if (used[j]) {
                    u[p[j]] += delta
                    v[j] -= delta
                } else {
                    minv[j] -= delta
                }
            }
            j0 = j1
        } while (p[j0] != 0)
        // Walks back through way, moving each row one column along the path. The new row ends up
        // assigned, and every row assigned before stays assigned.
        do {
            val j1 = way[j0]
            p[j0] = p[j1]
            j0 = j1
        } while (j0 != 0)
    }

    // Convert to row->col assignment (0-based)
    val match = IntArray(n)
    // p[j] is a 1-based row, so both indexes drop by one. For a square matrix every column is
    // filled, so each row gets a column.
    for (j in 1..n) if (p[j] != 0) match[p[j] - 1] = j - 1
    return match
}
