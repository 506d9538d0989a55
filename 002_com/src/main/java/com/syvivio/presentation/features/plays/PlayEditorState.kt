package com.syvivio.presentation.features.plays

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

import com.syvivio.domain.Play
import com.syvivio.domain.base.Answer

/**
 * Shown when a save fails with no usable message, including an Error whose message is blank.
 */
private const val GENERIC_SAVE_ERROR = "We couldn't save the play. Please try again."

/**
 * Owns the play currently open in the editor.
 *
 * The editor's play lives in an outer state holding a nested `MutableState`,
 * so the nested state can be handed out as-is while still being reseedable to
 * a wholly new `MutableState`.
 *
 * `hasUnsavedChanges` is derived from `playState != savedPlay` rather than a
 * separate `hasChanges` flag, so undo/revert between the two clears it
 * automatically.
 */
class PlayEditorState(initialPlay: Play) {
    /** The play currently open in the editor. */
    var playState: MutableState<Play> by mutableStateOf(mutableStateOf(initialPlay))
        /**
         * Only reseed replaces the nested state, so callers always receive the holder the editor
         * currently owns.
         */
        private set
    /** The last known-server-persisted copy of [playState]. Unsaved changes = playState != savedPlay. */
    private var savedPlay by mutableStateOf(initialPlay)
    /**
     * Keeps edits flagged as unsaved after a refused save, even when the play still equals
     * savedPlay.
     */
    private var saveRefused by mutableStateOf(false)

    /**
     * Unsaved changes exist when the editor's play diverges from the last saved
     * copy, or the last save attempt was refused.
     */
    val hasUnsavedChanges: Boolean
        get() = saveRefused || playState.value != savedPlay

    /** Reseeds the editor with [play] wholesale. */
    fun reseed(play: Play) {
        // This is a new holder, not a write to the old one, so anything still holding the previous
        // MutableState stops seeing the editor's play.
        playState = mutableStateOf(play)
        savedPlay = play
        saveRefused = false
    }

    /**
     * Resolves an [Answer] emitted on the save channel to the editor's save status
     * and the matching callbacks.
     */
    fun handleSaveResult(
        answer: Answer<out List<Play>>?,
        clearSaveState: () -> Unit,
        onSaved: () -> Unit,
        showError: (String) -> Unit
    ) {
        // Every branch except null, Loading and Conflict calls clearSaveState, so each result is
        // handled once.
        when (answer) {
            null, Answer.Loading -> Unit // ignore nulls and in-flight emissions
            is Answer.Success -> {
                // Commit the editor state as the new server-persisted baseline so
                // `hasUnsavedChanges` clears, then run the screen's success callback.
                savedPlay = playState.value
                saveRefused = false
                clearSaveState()
                onSaved()
            }
            is Answer.Conflict -> Unit
            Answer.Handled -> {
                // The save was refused without an error to show; keep the edits
                // flagged as unsaved.
                saveRefused = true
                clearSaveState()
            }
            else -> {
                // A failed save marks the edits unsaved and clears the save channel before the
                // error is shown.
                saveRefused = true
                clearSaveState()
                val msg = when (answer) {
                    is Answer.NetworkError -> "We couldn't reach the server. Check your connection and try again."
                    is Answer.Error -> answer.message.ifBlank { GENERIC_SAVE_ERROR }
                    else -> GENERIC_SAVE_ERROR
                }
                showError(msg)
            }
        }
    }
}
