/*
 * Binds one PlayBook to a call-sheet callback, giving a no-argument action that passes it on.
 */
package com.syvivio.presentation.features.playbooks

import com.syvivio.domain.PlayBook

internal class CallSheetPlaybookAction(
    private val onCallSheet: (PlayBook) -> Unit,
    private val pb: PlayBook
) : () -> Unit {
    override fun invoke() = onCallSheet(pb)
}
