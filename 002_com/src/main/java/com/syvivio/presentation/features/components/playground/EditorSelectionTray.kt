/*
 * Builds the action buttons for the current annotate selection and owns the colour picker they
 * open. The colour shown in the picker comes from the selected-colour parameter matching
 * `activeSubTab`. A pick is handed to `onColorPicked` and closes the picker; other actions go
 * straight to their callbacks.
 */
package com.syvivio.presentation.features.components.playground

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.syvivio.domain.Team

/**
 * Actions on the selected footballs, lines, shapes or notes: colour, the shape and note extras,
 * and delete. With [gridColumns] the buttons wrap after that many per row.
 */
@Composable
internal fun EditorSelectionTray(
    activeSubTab: EditorSelectionType,
    team: Team,
    selectedFootballColor: Color? = null,
    selectedLineColor: Color? = null,
    selectedShapeColor: Color? = null,
    selectedNoteColor: Color? = null,
    shapeIsSquare: Boolean = false,
    onColorPicked: (Color) -> Unit,
    onDuplicateShape: () -> Unit = {},
    onMorphShape: () -> Unit = {},
    onEditNote: () -> Unit = {},
    onDelete: () -> Unit,
    gridColumns: Int? = null,
) {
    var pickColor by remember { mutableStateOf(false) }
    val color = when (activeSubTab) {
        EditorSelectionType.FOOTBALL -> selectedFootballColor
        EditorSelectionType.LINE -> selectedLineColor
        EditorSelectionType.SHAPE -> selectedShapeColor
        EditorSelectionType.NOTE -> selectedNoteColor
    }
    // The order is fixed: Colour first, shape or note extras in the middle, Delete last. A shape
    // selection, for example, gives Colour, Duplicate, Make round or Make square, then Delete.
    val actions = buildList<Pair<String, () -> Unit>> {
        add("Colour" to { pickColor = true })
        if (activeSubTab == EditorSelectionType.SHAPE) {
            add("Duplicate" to onDuplicateShape)
            add((if (shapeIsSquare) "Make round" else "Make square") to onMorphShape)
        }
        if (activeSubTab == EditorSelectionType.NOTE) add("Edit" to onEditNote)
        add("Delete" to onDelete)
    }
    Column {
        // Without `gridColumns` all buttons sit in one row. With 3, the four shape actions become
        // a row of three and a row of one. `gridColumns` must be positive, since `chunked` rejects
        // zero or less.
        actions.chunked(gridColumns ?: actions.size).forEach { row ->
            Row(horizontalArrangement = Arrangement.spacedBy(4.dp)) {
                row.forEach { (label, action) -> TextButton(onClick = action) { Text(label) } }
            }
        }
    }
    if (pickColor) {
        // Alpha editing is offered only for shapes; with no colour for the tab the picker starts
        // at black.
        SelectColorDialog(
            teamId = team.id,
            title = "Colour",
            initialColor = color ?: Color.Black,
            withAlpha = activeSubTab == EditorSelectionType.SHAPE,
            onDismiss = { pickColor = false },
            onEditComplete = {
                onColorPicked(it)
                pickColor = false
            },
        )
    }
}
