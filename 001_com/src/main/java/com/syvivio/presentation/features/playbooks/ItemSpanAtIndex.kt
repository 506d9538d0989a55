package com.syvivio.presentation.features.playbooks

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope

// Maps a grid index to the span of the item at that position.
private class ItemSpanAtIndex(
    private val span: (LazyGridItemSpanScope, Any) -> GridItemSpan,
    private val items: List<Any>
) : LazyGridItemSpanScope.(Int) -> GridItemSpan {
    /**
     * The index must be within items; the receiver scope is passed on to the item span function.
     */
    override fun invoke(scope: LazyGridItemSpanScope, index: Int): GridItemSpan =
        span(scope, items[index])
}
