/*
 * Binds one play to a click callback as a no-argument function that passes that play on when
 * invoked.
 */
package com.syvivio.presentation.features.playbooks

import com.syvivio.domain.Play

internal class PlayClickAction(
    private val onPlayClicked: (Play) -> Unit,
    private val play: Play
) : () -> Unit {
    override fun invoke() {
        onPlayClicked(play)
    }
}
