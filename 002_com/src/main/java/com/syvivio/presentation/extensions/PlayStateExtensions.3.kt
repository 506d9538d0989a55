package com.syvivio.presentation.extensions

import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.Color
import com.syvivio.domain.Football
import com.syvivio.domain.Line
import com.syvivio.domain.Note
import com.syvivio.domain.Play
import com.syvivio.domain.Position
import com.syvivio.domain.Shape

// Functions that add, move, update and remove notes, footballs, lines and shapes
// on a play held in mutable state.

fun MutableState<Play>.addNote(position: Position, text: String, color: Color): Note {
    val note = Note(text = text, color = color, position = position)
    // Assigns a new Play rather than mutating the list in place, so the state change is seen and
    // observers recompose.
    this.value = this.value.copy(notes = this.value.notes.toMutableList().apply { add(note) })
    return note
}

/**
 * Items are matched by id, not by equality, so a stale copy of the note still finds its current
 * version; an unknown id leaves the list as it is.
 */
fun MutableState<Play>.moveNote(note: Note, position: Position) {
    this.value = this.value.copy(notes = this.value.notes.map { if (it.id == note.id) it.copy(position = position) else it })
}

fun MutableState<Play>.removeNote(note: Note) {
    this.value = this.value.copy(notes = this.value.notes.filter { it.id != note.id })
}

fun MutableState<Play>.updateNoteText(note: Note, text: String) {
    this.value = this.value.copy(notes = this.value.notes.map { if (it.id == note.id) it.copy(text = text) else it })
}

fun MutableState<Play>.updateNoteColor(note: Note, color: Color) {
    this.value = this.value.copy(notes = this.value.notes.map { if (it.id == note.id) it.copy(color = color) else it })
}

fun MutableState<Play>.removeFootball(football: Football) {
    this.value = this.value.copy(footballs = this.value.footballs.filter { it.id != football.id })
}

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

fun MutableState<Play>.addLine(position: Position): Line {
    // Starts with two identical points so the line has an end point that moveLine can drag, using
    // index 1.
    val line = Line(color = Color.Gray, points = listOf(position, position))
    this.value = this.value.copy(lines = this.value.lines.toMutableList().apply { add(line) })
    return line
}

/**
 * selectedPointIndex must be within 0 until points.size of the matching line, or the assignment
 * throws IndexOutOfBoundsException; an unmatched id leaves every line unchanged.
 */
fun MutableState<Play>.moveLine(selectedItem: Line, selectedPointIndex: Int, position: Position) {
    this.value = this.value.copy(lines = this.value.lines.map { if (it.id == selectedItem.id) {
        it.copy(points = it.points.toMutableList().apply { this[selectedPointIndex] = position })
    } else {
        it
    } })
}

/**
 * Clears the current selection before appending, so the pre-existing selected shapes are no longer
 * selected once the copies are added.
 */
fun MutableState<Play>.duplicateShapes(shapes: List<Shape>) {
    this.clearSelectedItems()
    val newShapes = shapes.map { it.duplicate().mirror().copyShape(keepColor = true) }
    this.value = this.value.copy(shapes = this.value.shapes.toMutableList().apply { addAll(newShapes) })
}
