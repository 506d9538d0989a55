/*
 * Wraps an edit callback as a function object that forwards whatever playbook it receives,
 * unchanged.
 */
package com.syvivio.presentation.features.playbooks

import com.syvivio.domain.PlayBook

private class PlayBookEditAction(
    private val onPlayBookEdit: (PlayBook) -> Unit
) : (PlayBook) -> Unit {
    override fun invoke(playBook: PlayBook) {
        onPlayBookEdit(playBook)
    }
}
