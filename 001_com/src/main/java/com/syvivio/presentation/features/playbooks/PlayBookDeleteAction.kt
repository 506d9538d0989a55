/*
 * Binds one playbook to a delete callback, so a no-argument action passes that playbook when
 * invoked.
 */
package com.syvivio.presentation.features.playbooks

import com.syvivio.domain.PlayBook

private class PlayBookDeleteAction(
    private val onPlayBookDelete: (PlayBook) -> Unit,
    private val playBook: PlayBook
) : () -> Unit {
    override fun invoke() {
        onPlayBookDelete(playBook)
    }
}
