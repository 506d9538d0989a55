/*
 * Binds one playbook to a click handler; invoking the object or calling onClick forwards that
 * playbook.
 */
package com.syvivio.presentation.features.playbooks

import com.syvivio.domain.PlayBook

internal class PlayBookClickCallback(
    private val onClickAction: (PlayBook) -> Unit,
    private val pb: PlayBook
) : () -> Unit {
    fun onClick() {
        onClickAction(pb)
    }

    override fun invoke() {
        onClick()
    }
}
