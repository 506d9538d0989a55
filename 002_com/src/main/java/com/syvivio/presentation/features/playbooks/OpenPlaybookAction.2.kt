/*
 * Binds one PlayBook to an open callback, giving a no-argument action that passes it on.
 */
package com.syvivio.presentation.features.playbooks

import com.syvivio.domain.PlayBook

internal class OpenPlaybookAction(
    private val onOpen: (PlayBook) -> Unit,
    private val pb: PlayBook
) : () -> Unit {
    override fun invoke() = onOpen(pb)
}
