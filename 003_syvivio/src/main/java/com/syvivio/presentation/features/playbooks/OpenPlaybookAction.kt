/*
 * Binds one playbook to onOpen so it can run as a no-argument action.
 */
package com.syvivio.presentation.features.playbooks

import com.syvivio.domain.PlayBook

internal class OpenPlaybookAction(
    private val onOpen: (PlayBook) -> Unit,
    private val pb: PlayBook,
) : () -> Unit {
    override fun invoke() {
        onOpen(pb)
    }
}
