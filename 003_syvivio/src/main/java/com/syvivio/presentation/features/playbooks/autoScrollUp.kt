/*
 * Scrolls the grid up every 50 ms, negating the amount, returning once scrollingUp turns false.
 */
package com.syvivio.presentation.features.playbooks

import androidx.compose.foundation.gestures.scrollBy
import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay

private suspend fun autoScrollUp(
    lazyGridState: LazyGridState,
    autoScrollAmount: Float,
    scrollingUp: MutableState<Boolean>
) {
    // The flag is re-read only after each delay, so another coroutine must clear it to stop the
    // loop.
    while (scrollingUp.value) {
        lazyGridState.scrollBy(-autoScrollAmount)
        delay(50)
    }
}
