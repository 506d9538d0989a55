/*
 * Binds one Play to a callback, giving a no-argument action that reports that play.
 */
package com.syvivio.presentation.features.playbooks

import com.syvivio.domain.Play

class PlayClickAction(
    private val onPlayClicked: (Play) -> Unit,
    private val play: Play
) : () -> Unit {
    override fun invoke() {
        onPlayClicked(play)
    }
}
