/*
 * Binds one play to a click callback so that a no-argument handler can report it.
 */
package com.syvivio.presentation.features.playbooks

import com.syvivio.domain.Play

private class PlayClickAction(
    private val onPlayClicked: (Play) -> Unit,
    private val play: Play,
) : () -> Unit {
    override fun invoke() {
        onPlayClicked(play)
    }
}
