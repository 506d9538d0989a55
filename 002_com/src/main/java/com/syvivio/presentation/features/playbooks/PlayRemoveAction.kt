/*
 * Builds a no-argument handler that removes one play from the playbook by id and passes the
 * updated copy to the callback.
 */
package com.syvivio.presentation.features.playbooks

import androidx.compose.runtime.MutableState

import com.syvivio.domain.Play
import com.syvivio.domain.PlayBook

private class PlayRemoveAction(
    private val onPlayBookUpdated: (PlayBook) -> Unit,
    private val playBook: PlayBook,
    private val items: MutableState<List<Play>>,
    private val play: Play,
) : () -> Unit {
    override fun invoke() {
        // Drops every play with that id; if none matches, the list stays as it was.
        val updatedPlays = items.value.filter { it.id != play.id }
        onPlayBookUpdated(playBook.copy(plays = updatedPlays))
    }
}
