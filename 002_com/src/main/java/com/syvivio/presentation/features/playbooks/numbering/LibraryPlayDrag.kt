package com.syvivio.presentation.features.playbooks.numbering

import androidx.compose.runtime.Stable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.geometry.Offset
import com.syvivio.domain.Play

/**
 * The drag that carries a library play into a playbook notebook page. While dragging, [play] is
 * shown as a ghost at [position]; on [end] the registered [onDrop] receives the play and pointer.
 */
@Stable
internal class LibraryPlayDrag {
    var play by mutableStateOf<Play?>(null)
        private set

    /** Window-local pointer position while dragging (for the ghost), null when idle. */
    var position by mutableStateOf<Offset?>(null)
        private set

    /**
     * Only one grid can receive drops at a time; registering a new handler replaces the previous
     * one.
     */
    internal var onDrop: ((play: Play, pointer: Offset) -> Unit)? = null

    fun start(play: Play, pointer: Offset) {
        this.play = play
        position = pointer
    }

    fun moveTo(pointerLocal: Offset) {
        // Moves that arrive after end or cancel are ignored, so a late pointer event cannot bring
        // back a ghost without a play.
        if (play != null) position = pointerLocal
    }

    /** Ends the drag, reporting the final pointer (window coords) to the registered page grid. */
    fun end() {
        val draggedPlay = play
        val pointer = position
        // The state is cleared before onDrop runs, so the ghost disappears even if the handler
        // throws, and a drag started from inside the handler is not wiped afterwards.
        cancel()
        if (draggedPlay != null && pointer != null) onDrop?.invoke(draggedPlay, pointer)
    }

    fun cancel() {
        play = null
        position = null
    }
}
