/*
 * Removes a play, matched by id, and reports a playbook copy that holds the filtered list.
 */
package com.syvivio.presentation.features.playbooks

import androidx.compose.runtime.MutableState
import com.syvivio.domain.Play
import com.syvivio.domain.PlayBook

/**
 * Removes [play] from the playbook's items and reports the updated playbook.
 */
internal class PlayRemoveAction(
    private val onPlayBookUpdated: (PlayBook) -> Unit,
    private val playBook: PlayBook,
    private val items: MutableState<List<Play>>,
    private val play: Play,
) : () -> Unit {
    override fun invoke() {
        // Every play sharing that id is dropped. The items state is left unchanged; only the
        // reported copy changes.
        val newItems = items.value.filter { it.id != play.id }
        onPlayBookUpdated(playBook.copy(items = newItems))
    }
}
