package com.syvivio.presentation.extensions

import androidx.compose.runtime.MutableState
import com.syvivio.domain.Football
import com.syvivio.domain.FormationPlayer
import com.syvivio.domain.Line
import com.syvivio.domain.Note
import com.syvivio.domain.Play
import com.syvivio.domain.PlaygroundItem
import com.syvivio.domain.RouteHolder
import com.syvivio.domain.Shape

/**
 * Reads value once and writes it back once, so observers see a single state change with every item
 * deselected, not one change per list.
 */
fun MutableState<Play>.clearSelectedItems() {
    val play = value

    val updatedFormation = play.formation.copy(
        players = play.formation.players.map { player ->
            player.copy(isSelected = false)
        }
    )

    // Stays null when the play has no opposing formation; copy is only reached when one exists.
    val updatedOpposingFormation = play.opposingFormation?.copy(
        players = play.opposingFormation.players.map { player ->
            player.copy(isSelected = false)
        }
    )

    val updatedFootballs = play.footballs.map { football ->
        football.copy(isSelected = false)
    }

    // Shapes go through copyShape rather than copy, since Shape is handled as a type of its own
    // here.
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
 * Order of the result is fixed: own players, opposing players, footballs, shapes, lines, notes. An
 * item is listed once per list it sits in.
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
 * Players come before footballs in the result; each call reads value again, so both halves come
 * from the state at the time of that call.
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
 * Only footballs, lines, shapes and notes count as removable; a selection made up only of players
 * (own or opposing) returns false, and so does an empty selection.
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
    // Multi-select and target item: flip its current state, so a second tap deselects it.
    !it.isSelected
} else if (allowMultiSelect) {
    it.isSelected
} else {
    it.id == startItemId
}

fun MutableState<Play>.getSelectedNotes(): List<Note> {
    return value.notes.filter { note -> note.isSelected }
}
