/*
 * Binds one Play to a click handler so it runs with no arguments.
 */
package com.syvivio.presentation.features.formations

import com.syvivio.domain.Play

private class PlayClickAction2(
    private val onClickAction: (Play) -> Unit,
    private val play: Play
) : () -> Unit {
    override fun invoke() = onClickAction(play)
}
