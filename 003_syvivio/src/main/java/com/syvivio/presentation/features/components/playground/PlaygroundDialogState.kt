/*
 * Keeps the playground's dialog and picker visibility as Compose snapshot state, one boolean per
 * overlay plus two nullable note fields. Any composable that reads a property recomposes when it
 * is reassigned.
 */
package com.syvivio.presentation.features.components.playground

import androidx.compose.runtime.Stable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.geometry.Offset
import com.syvivio.domain.Note

@Stable
class PlaygroundDialogState(initialCompletedHints: Set<PlayEditorMode>) {
    /**
     * Starts from the constructor's set. Because the type is a read-only Set, recording a new mode
     * means assigning a whole new set, and that assignment is what notifies readers.
     */
    var completedHintModes by mutableStateOf(initialCompletedHints)

    var showFormationPicker by mutableStateOf(false)
    var showRename by mutableStateOf(false)
    var showDescription by mutableStateOf(false)
    var showNote by mutableStateOf(false)
    var pendingNotePosition by mutableStateOf<Offset?>(null)
    var editingNote by mutableStateOf<Note?>(null)
    var showSetupTag by mutableStateOf(false)
    var showSetupPlayerColor by mutableStateOf(false)
    var showSetupRouteColor by mutableStateOf(false)
    var showSetupShape by mutableStateOf(false)
    var showTemplatePicker by mutableStateOf(false)
}
