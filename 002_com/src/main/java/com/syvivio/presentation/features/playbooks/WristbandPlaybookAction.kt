/*
 * Binds one PlayBook to a wristband callback, giving a no-argument action that passes it on.
 */
package com.syvivio.presentation.features.playbooks

import com.syvivio.domain.PlayBook

internal class WristbandPlaybookAction(
    private val onWristband: (PlayBook) -> Unit,
    private val pb: PlayBook
) : () -> Unit {
    override fun invoke() = onWristband(pb)
}
