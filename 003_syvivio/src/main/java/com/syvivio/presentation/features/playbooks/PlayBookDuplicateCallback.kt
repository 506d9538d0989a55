/*
 * Binds one playbook to the duplicate handler; invoking the object or calling onClick passes that
 * playbook along.
 */
package com.syvivio.presentation.features.playbooks

import com.syvivio.domain.PlayBook

internal class PlayBookDuplicateCallback(
    private val onPlayBookDuplicate: (PlayBook) -> Unit,
    private val pb: PlayBook
) : () -> Unit {
    fun onClick() {
        onPlayBookDuplicate(pb)
    }

    override fun invoke() {
        onClick()
    }
}
