/*
 * Scrolls the grid down by a fixed amount every 50 ms, returning once scrollingDown turns false.
 */
package com.syvivio.presentation.features.playbooks

import androidx.compose.foundation.gestures.scrollBy
import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay

private suspend fun autoScrollDown(
    lazyGridState: LazyGridState,
    autoScrollAmount: Float,
    scrollingDown: MutableState<Boolean>
) {
    // The flag is re-read only after each delay, so another coroutine must clear it to stop the
    // loop.
    while (scrollingDown.value) {
        lazyGridState.scrollBy(autoScrollAmount)
        delay(50)
    }
}
