/*
 * Edits a field note's text and colour in one dialog, and provides `ColorRow`, a labelled swatch
 * button also used by the player appearance dialog. Text and colour are local copies seeded once.
 * The colour picker opens over the note dialog and writes only the local colour, so nothing
 * reaches the caller until Save passes text and colour to `onSave`. Cancel or dismiss calls
 * `onDismiss` and drops both.
 */
package com.syvivio.presentation.features.components.playground

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.syvivio.domain.Team
import com.syvivio.presentation.components.NxAlertDialog
import com.syvivio.presentation.components.PrimaryButton
import com.syvivio.presentation.components.SecondaryButton

/**
 * Text and colour of a note on the field; Save hands both back.
 */
@Composable
internal fun NoteInputDialog(
    initialText: String,
    initialColor: Color,
    team: Team,
    onDismiss: () -> Unit,
    onSave: (String, Color) -> Unit,
) {
    var text by remember { mutableStateOf(initialText) }
    var color by remember { mutableStateOf(initialColor) }
    var pickColor by remember { mutableStateOf(false) }
    NxAlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = { PrimaryButton("Save", onClick = { onSave(text, color) }) },
        dismissButton = { SecondaryButton("Cancel", onClick = onDismiss) },
        title = "Note",
        content = {
            Column {
                // Multi-line, so a note can span several lines; it shares the tag field's
                // placeholder.
                OutlinedTextField(
                    value = text,
                    onValueChange = { text = it },
                    placeholder = PlayMenuLambdas.labelPlaceholder,
                    singleLine = false,
                    modifier = Modifier.fillMaxWidth(),
                )
                ColorRow("Colour", color) { pickColor = true }
            }
        },
    )
    // Drawn after the note dialog so it appears over it; closing the picker either way leaves the
    // note dialog open.
    if (pickColor) {
        SelectColorDialog(
            teamId = team.id,
            title = "Note colour",
            initialColor = color,
            onDismiss = { pickColor = false },
            onEditComplete = {
                color = it
                pickColor = false
            },
        )
    }
}

/**
 * A label with a swatch of [color]; clicking it asks for another colour.
 */
@Composable
internal fun ColorRow(label: String, color: Color, onClick: () -> Unit) {
    // The whole row is a text button, with 8dp above it to separate it from the control before it.
    TextButton(onClick = onClick, modifier = Modifier.padding(top = 8.dp)) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            // A 24dp filled circle shows the current colour.
            Box(Modifier.size(24.dp).background(color, CircleShape))
            Spacer(Modifier.width(8.dp))
            Text(label)
        }
    }
}
