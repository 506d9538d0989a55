/*
 * Binds one playbook to the archive handler, so each toggle forwards it with the new state.
 */
package com.syvivio.presentation.features.playbooks

import com.syvivio.domain.PlayBook

internal class PlayBookArchiveCallback(
    private val onPlayBookArchive: (PlayBook, Boolean) -> Unit,
    private val pb: PlayBook
) : (Boolean) -> Unit {
    override fun invoke(newState: Boolean) {
        onPlayBookArchive(pb, newState)
    }
}
