package com.syvivio.presentation.extensions

import androidx.compose.runtime.MutableState
import com.syvivio.domain.Football
import com.syvivio.domain.FormationPlayer
import com.syvivio.domain.Line
import com.syvivio.domain.Note
import com.syvivio.domain.Play
import com.syvivio.domain.PlaygroundItem
import com.syvivio.domain.Shape

fun MutableState<Play>.addSelectedItem(item: PlaygroundItem, allowMultiple: Boolean, filterOnlyPlayers: Boolean = false) {
    // When only players are allowed, any other item returns early and leaves the state untouched.
    if (filterOnlyPlayers && item !is FormationPlayer) return
    // This is read before anything is rewritten, so every collection is compared against the same
    // item that led the selection when the call began.
    val firstSelectedItem = getSelectedItems().firstOrNull()
    
    // In multi-select mode, players are deselected unless the first selected item belongs to the same formation
    val updatedFormation = this.value.formation.copy(
        players = this.value.formation.players.map { 
            // In single-select mode exactly the item whose id matches stays selected in every
            // collection, so selecting one item clears everything else.
            if (!allowMultiple) it.copy(isSelected = it.id == item.id)
            else if (getSelectedItems().isNotEmpty() && this.value.formation.players.none { it.id == firstSelectedItem?.id }) it.copy(isSelected = false)
            else it.copy(isSelected = shouldBeSelected(allowMultiple, it, item.id))
        }
    )
    
    // A play with no opposing formation keeps it null; only an existing one is remapped.
    val updatedOpposingFormation = this.value.opposingFormation?.let { opposing ->
        opposing.copy(
            players = opposing.players.map { 
                 if (!allowMultiple) it.copy(isSelected = it.id == item.id)
                 else if (getSelectedItems().isNotEmpty() && opposing.players.none { it.id == firstSelectedItem?.id }) it.copy(isSelected = false)
                 else it.copy(isSelected = shouldBeSelected(allowMultiple, it, item.id))
            }
        )
    }

    // In multi-select mode a collection whose kind differs from the first selected item is
    // cleared. With nothing selected yet, each item falls through to shouldBeSelected.
    val updatedFootballs = this.value.footballs.map { 
        if (!allowMultiple) it.copy(isSelected = it.id == item.id)
        else if (getSelectedItems().isNotEmpty() && firstSelectedItem !is Football) it.copy(isSelected = false)
        else it.copy(isSelected = shouldBeSelected(allowMultiple, it, item.id))
    }
    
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
    
    // All collections are written back in one assignment, so observers see a single state change.
    // The per-item getSelectedItems checks above all read the unchanged value.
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
 * Only the item with a matching id is cleared and every other flag is kept. With no match the
 * selection stays the same, but a new Play is still assigned.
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
