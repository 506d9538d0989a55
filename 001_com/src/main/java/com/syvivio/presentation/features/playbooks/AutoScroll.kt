/*
 * Scrolls the grid by autoScrollAmount every 50 ms for as long as scrollingDown stays true.
 */
package com.syvivio.presentation.features.playbooks

import androidx.compose.foundation.gestures.scrollBy
import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay

internal suspend fun autoScroll(
    lazyGridState: LazyGridState,
    autoScrollAmount: Float,
    scrollingDown: MutableState<Boolean>,
) {
    // The loop never clears the flag itself; detectPlayBookDrag sets it false on drag end or
    // cancel.
    while (scrollingDown.value) {
        lazyGridState.scrollBy(autoScrollAmount)
        delay(50)
    }
}
