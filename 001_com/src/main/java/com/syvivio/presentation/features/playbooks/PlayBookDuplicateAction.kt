/*
 * Binds one playbook to a duplicate callback, so a no-argument action passes that playbook when
 * invoked.
 */
package com.syvivio.presentation.features.playbooks

import com.syvivio.domain.PlayBook

private class PlayBookDuplicateAction(
    private val onPlayBookDuplicate: (PlayBook) -> Unit,
    private val playBook: PlayBook
) : () -> Unit {
    override fun invoke() {
        onPlayBookDuplicate(playBook)
    }
}
