/*
 * Binds one playbook to a long-click callback, so a no-argument listener passes that playbook when
 * invoked.
 */
package com.syvivio.presentation.features.playbooks

import com.syvivio.domain.PlayBook

private class PlayBookLongClickAction(
    private val onLongClickAction: (PlayBook) -> Unit,
    private val playBook: PlayBook
) : () -> Unit {
    override fun invoke() {
        onLongClickAction(playBook)
    }
}
