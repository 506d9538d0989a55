/*
 * Mirrors the downward loop, scrolling by the negated amount while scrollingUp stays true, so a
 * positive autoScrollAmount moves toward the top.
 */
package com.syvivio.presentation.features.playbooks

import androidx.compose.foundation.gestures.scrollBy
import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay

suspend fun autoScrollUp(
    lazyGridState: LazyGridState,
    autoScrollAmount: Float,
    scrollingUp: MutableState<Boolean>
) {
    while (scrollingUp.value) {
        lazyGridState.scrollBy(-autoScrollAmount)
        delay(50)
    }
}
