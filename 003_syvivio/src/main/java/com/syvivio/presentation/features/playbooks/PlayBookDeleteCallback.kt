/*
 * Binds one playbook to the delete handler; invoking the object or calling onClick forwards that
 * playbook.
 */
package com.syvivio.presentation.features.playbooks

import com.syvivio.domain.PlayBook

internal class PlayBookDeleteCallback(
    private val onPlayBookDelete: (PlayBook) -> Unit,
    private val pb: PlayBook
) : () -> Unit {
    fun onClick() {
        onPlayBookDelete(pb)
    }

    override fun invoke() {
        onClick()
    }
}
