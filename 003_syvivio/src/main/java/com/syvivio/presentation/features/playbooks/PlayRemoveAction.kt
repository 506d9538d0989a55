/*
 * Builds a no-argument action that reports a copy of the playbook with one play taken out.
 */
package com.syvivio.presentation.features.playbooks

import androidx.compose.runtime.MutableState
import com.syvivio.domain.Play
import com.syvivio.domain.PlayBook

class PlayRemoveAction(
    private val onPlayBookUpdated: (PlayBook) -> Unit,
    private val playBook: PlayBook,
    private val items: MutableState<List<Play>>,
    private val play: Play
) : () -> Unit {
    override fun invoke() {
        // Filters the current items list rather than playBook.plays, drops every entry sharing the
        // play's id, and leaves items itself unchanged.
        onPlayBookUpdated(playBook.copy(plays = items.value.filter { it.id != play.id }))
    }
}
