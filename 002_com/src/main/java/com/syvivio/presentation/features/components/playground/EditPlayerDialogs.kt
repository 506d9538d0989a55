/*
 * Dialogs that edit how the selected formation players look: tag, player colour, route colour and
 * shape, one at a time or all together. Each is seeded from the first player in the list, with an
 * empty tag, white colours or a circle when the list is empty. Each hands back a single value on
 * Save for the caller to apply to the players. The colour dialogs hand off to `SelectColorDialog`;
 * the combined dialog opens it on top of itself and keeps the chosen colours locally until Save.
 */
package com.syvivio.presentation.features.components.playground

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import com.syvivio.domain.FormationPlayer
import com.syvivio.domain.FormationPlayerShape
import com.syvivio.presentation.components.NxAlertDialog
import com.syvivio.presentation.components.PrimaryButton
import com.syvivio.presentation.components.SecondaryButton

/**
 * Edits the tag of the selected players, seeded with the first player's tag.
 */
@Composable
internal fun EditPlayerTagDialog(
    players: List<FormationPlayer>,
    onDismiss: () -> Unit,
    onSave: (String) -> Unit,
) {
    var tag by remember { mutableStateOf(players.firstOrNull()?.tag ?: "") }
    NxAlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = { PrimaryButton("Save", onClick = { onSave(tag) }) },
        dismissButton = { SecondaryButton("Cancel", onClick = onDismiss) },
        title = "Player tag",
        content = { TagField(tag) { tag = it } },
    )
}

/**
 * Seeds the colour picker with the first player's colour and passes the picked colour straight to
 * `onSave`.
 */
@Composable
internal fun EditPlayerColorDialog(
    players: List<FormationPlayer>,
    teamId: String,
    onDismiss: () -> Unit,
    onSave: (Color) -> Unit,
) {
    SelectColorDialog(
        teamId = teamId,
        title = "Player colour",
        initialColor = players.firstOrNull()?.color ?: Color.White,
        onDismiss = onDismiss,
        onEditComplete = onSave,
    )
}

/**
 * Same as the player colour dialog, but seeded from the first player's route colour.
 */
@Composable
internal fun EditPlayerRouteColorDialog(
    players: List<FormationPlayer>,
    teamId: String,
    onDismiss: () -> Unit,
    onSave: (Color) -> Unit,
) {
    SelectColorDialog(
        teamId = teamId,
        title = "Route colour",
        initialColor = players.firstOrNull()?.routeColor ?: Color.White,
        onDismiss = onDismiss,
        onEditComplete = onSave,
    )
}

@Composable
internal fun EditPlayerShapeDialog(
    players: List<FormationPlayer>,
    onDismiss: () -> Unit,
    onSave: (FormationPlayerShape) -> Unit,
) {
    // Starts at the first player's shape, or CIRCLE with no players; radio choices only change
    // this local value until Save.
    var shape by remember { mutableStateOf(players.firstOrNull()?.shape ?: FormationPlayerShape.CIRCLE) }
    NxAlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = { PrimaryButton("Save", onClick = { onSave(shape) }) },
        dismissButton = { SecondaryButton("Cancel", onClick = onDismiss) },
        title = "Player shape",
        content = { ShapeChoice(shape) { shape = it } },
    )
}

/**
 * Tag, colours and shape of the selected players in one dialog.
 */
@Composable
fun EditPlayerAppearanceDialog(
    players: List<FormationPlayer>,
    teamId: String,
    title: String,
    onDismiss: () -> Unit,
    onConfirm: (String, Color, Color, FormationPlayerShape) -> Unit,
) {
    val first = players.firstOrNull()
    var tag by remember { mutableStateOf(first?.tag ?: "") }
    var color by remember { mutableStateOf(first?.color ?: Color.White) }
    var routeColor by remember { mutableStateOf(first?.routeColor ?: Color.White) }
    var shape by remember { mutableStateOf(first?.shape ?: FormationPlayerShape.CIRCLE) }
    // Which colour the picker is editing: null while no picker is open, "player" or "route"
    // otherwise. The same string picks the picker's title and starting colour.
    var picking by remember { mutableStateOf<String?>(null) }
    NxAlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = { PrimaryButton("Save", onClick = { onConfirm(tag, color, routeColor, shape) }) },
        dismissButton = { SecondaryButton("Cancel", onClick = onDismiss) },
        title = title,
        content = {
            Column {
                TagField(tag) { tag = it }
                ColorRow("Player colour", color) { picking = "player" }
                ColorRow("Route colour", routeColor) { picking = "route" }
                ShapeChoice(shape) { shape = it }
            }
        },
    )
    // Composed after the main dialog so the picker appears over it; its Cancel only closes the
    // picker and keeps the appearance dialog open.
    picking?.let { which ->
        SelectColorDialog(
            teamId = teamId,
            title = if (which == "player") "Player colour" else "Route colour",
            initialColor = if (which == "player") color else routeColor,
            onDismiss = { picking = null },
            onEditComplete = {
                // A route colour that matched the player colour follows it.
                if (which == "player") {
                    // The comparison must run before `color` is updated. Example: with player and
                    // route both red, setting the player to blue turns both blue. With the route
                    // green and the player red, setting the player to blue leaves the route green.
                    if (routeColor == color) routeColor = it
                    color = it
                } else {
                    routeColor = it
                }
                picking = null
            },
        )
    }
}

/**
 * Single-line tag input spanning the dialog's width; the parent owns the value and updates it
 * through `onChange`.
 */
@Composable
private fun TagField(tag: String, onChange: (String) -> Unit) {
    OutlinedTextField(
        value = tag,
        onValueChange = onChange,
        placeholder = PlayMenuLambdas.labelPlaceholder,
        singleLine = true,
        modifier = Modifier.fillMaxWidth(),
    )
}

@Composable
private fun ShapeChoice(shape: FormationPlayerShape, onChange: (FormationPlayerShape) -> Unit) {
    Column {
        // One radio row per shape entry, in declaration order; the row whose option equals `shape`
        // is selected.
        FormationPlayerShape.entries.forEach { option ->
            Row(verticalAlignment = Alignment.CenterVertically) {
                RadioButton(selected = option == shape, onClick = { onChange(option) })
                // Labels come from the enum name, for example CIRCLE shows as "Circle".
                Text(option.name.lowercase().replaceFirstChar { it.uppercase() })
            }
        }
    }
}
