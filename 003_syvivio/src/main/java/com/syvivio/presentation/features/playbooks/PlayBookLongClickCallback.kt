/*
 * Binds one playbook to a long-click handler; invoking the object or calling onClick forwards that
 * playbook.
 */
package com.syvivio.presentation.features.playbooks

import com.syvivio.domain.PlayBook

internal class PlayBookLongClickCallback(
    private val onLongClickAction: (PlayBook) -> Unit,
    private val pb: PlayBook
) : () -> Unit {
    fun onClick() {
        onLongClickAction(pb)
    }

    override fun invoke() {
        onClick()
    }
}
