/*
 * Binds one playbook to an open callback, so it can be called with no arguments.
 */
package com.syvivio.presentation.features.playbooks

import com.syvivio.domain.PlayBook

private class OpenPlaybookAction(
    private val onOpen: (PlayBook) -> Unit,
    private val pb: PlayBook,
) : () -> Unit {
    override fun invoke() = onOpen(pb)
}
