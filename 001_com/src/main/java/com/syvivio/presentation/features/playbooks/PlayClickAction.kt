package com.syvivio.presentation.features.playbooks

import com.syvivio.domain.Play

/**
 * Click handler that forwards [play] to [onPlayClicked].
 */
internal class PlayClickAction(
    private val onPlayClicked: (Play) -> Unit,
    private val play: Play,
) : () -> Unit {
    /**
     * Holds one play so each grid item gets its own click handler.
     */
    override fun invoke(): Unit = onPlayClicked(play)
}
