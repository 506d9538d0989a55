/*
 * Binds one playbook to a click callback, so a no-argument listener passes that playbook when
 * invoked.
 */
package com.syvivio.presentation.features.playbooks

import com.syvivio.domain.PlayBook

private class PlayBookClickAction(
    private val onClickAction: (PlayBook) -> Unit,
    private val playBook: PlayBook
) : () -> Unit {
    override fun invoke() {
        onClickAction(playBook)
    }
}
