/*
 * Binds one play to a remove callback as a no-argument function that passes that play on when
 * invoked.
 */
package com.syvivio.presentation.features.playbooks

import com.syvivio.domain.Play

internal class PlayRemoveAction(
    private val onRemovePlay: (Play) -> Unit,
    private val play: Play
) : () -> Unit {
    override fun invoke() {
        onRemovePlay(play)
    }
}
