/*
 * Scrolls the grid down by a fixed step over and over while the shared scrollingDown flag stays
 * true.
 */
package com.syvivio.presentation.features.playbooks

import androidx.compose.foundation.gestures.scrollBy
import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay

suspend fun autoScrollDown(
    lazyGridState: LazyGridState,
    autoScrollAmount: Float,
    scrollingDown: MutableState<Boolean>
) {
    while (scrollingDown.value) {
        lazyGridState.scrollBy(autoScrollAmount)
        // Pauses so a step lands about every 50 ms.
        delay(50)
    }
}
