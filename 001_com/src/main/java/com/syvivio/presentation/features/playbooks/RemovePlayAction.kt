/*
 * Reports a playbook copy with the play at the bound index left out.
 */
package com.syvivio.presentation.features.playbooks

import com.syvivio.domain.PlayBook

internal class RemovePlayAction(
    private val onPlayBookUpdated: (PlayBook) -> Unit,
    private val playBook: PlayBook,
    private val index: Int,
) : () -> Unit {
    override fun invoke() {
        // An index out of range matches nothing, so every play is kept.
        val updatedPlays = playBook.plays.filterIndexed { i, _ -> i != index }
        onPlayBookUpdated(playBook.copy(plays = updatedPlays))
    }
}
