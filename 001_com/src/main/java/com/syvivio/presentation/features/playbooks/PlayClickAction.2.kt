/*
 * Binds one play to a click callback so it runs without arguments.
 */
package com.syvivio.presentation.features.playbooks

import com.syvivio.domain.Play

internal class PlayClickAction(
    private val onPlayClicked: (Play) -> Unit,
    private val play: Play,
) : () -> Unit {
    override fun invoke() {
        onPlayClicked(play)
    }
}
