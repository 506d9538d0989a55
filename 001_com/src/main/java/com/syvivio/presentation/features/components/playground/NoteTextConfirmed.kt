/*
 * Confirms the note dialog as a (String, Color) callback by hiding the dialog and then either
 * changing the note being edited or adding a new note at the pending position. On every path it
 * then clears the editing and pending state.
 */
package com.syvivio.presentation.features.components.playground

import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import com.syvivio.domain.Note
import com.syvivio.domain.Play
import com.syvivio.domain.Position
import com.syvivio.presentation.extensions.PlayHistory
import com.syvivio.presentation.extensions.addNote
import com.syvivio.presentation.extensions.addSelectedItem
import com.syvivio.presentation.extensions.clearSelectedItems
import com.syvivio.presentation.extensions.updateNoteColor
import com.syvivio.presentation.extensions.updateNoteText

internal class NoteTextConfirmed(
    private val playState: MutableState<Play>,
    private val history: PlayHistory,
    private val showNoteDialog: MutableState<Boolean>,
    private val editingNote: MutableState<Note?>,
    private val pendingNotePosition: MutableState<Offset?>
) : (String, Color) -> Unit {
    override fun invoke(text: String, color: Color) {
        showNoteDialog.value = false
        val editando = editingNote.value
        // An existing note gets both its text and its colour updated even when the text is blank.
        // The pair is recorded as one history entry.
        if (editando != null) {
            playState.updateNoteText(editando, text)
            playState.updateNoteColor(editando, color)
            history.record()
        } else {
            val pos = pendingNotePosition.value
            if (pos != null && text.isNotBlank()) {
                playState.clearSelectedItems()
                // The selection is cleared first, so the value returned by the committed add
                // becomes the only selected item.
                history.commit { playState.addNote(Position(pos.x, pos.y), text, color) }.let { n ->
                    playState.addSelectedItem(n, false)
                }
            }
        }
        // Both fields are reset on every path, so the next time the dialog opens it has no stale
        // note or position.
        editingNote.value = null
        pendingNotePosition.value = null
    }
}
