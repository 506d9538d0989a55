/*
 * Emits the route editor's action buttons straight into the caller's layout with no container of
 * its own, so the parent decides how they are arranged. Undo and redo always appear and are only
 * enabled or disabled, while the other buttons are added or left out, or change form.
 */
package com.syvivio.presentation.features.components.playground

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Redo
import androidx.compose.material.icons.automirrored.filled.Undo
import androidx.compose.material.icons.filled.History
import androidx.compose.material.icons.filled.Save
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable

/**
 * Top bar actions of the route editor: undo, redo, version history when [onHistoryClick] is given,
 * and save, shown as an icon on compact layouts and as a text button otherwise.
 */
@Composable
fun RouteEditorTopBarActions(
    canUndo: Boolean,
    canRedo: Boolean,
    onUndo: () -> Unit,
    onRedo: () -> Unit,
    onSave: () -> Unit,
    isCompactLayout: Boolean,
    onHistoryClick: (() -> Unit)? = null,
) {
    IconButton(onClick = onUndo, enabled = canUndo) {
        Icon(Icons.AutoMirrored.Filled.Undo, contentDescription = "Undo")
    }
    IconButton(onClick = onRedo, enabled = canRedo) {
        Icon(Icons.AutoMirrored.Filled.Redo, contentDescription = "Redo")
    }
    // Passing null, the default, leaves the history button out entirely. When present it is always
    // enabled.
    if (onHistoryClick != null) {
        IconButton(onClick = onHistoryClick) {
            Icon(Icons.Filled.History, contentDescription = "Version history")
        }
    }
    // Save is always enabled, and only its form depends on the layout flag.
    if (isCompactLayout) {
        IconButton(onClick = onSave) {
            Icon(Icons.Filled.Save, contentDescription = "Save")
        }
    } else {
        TextButton(onClick = onSave) { Text("Save") }
    }
}
