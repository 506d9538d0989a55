/*
 * Lets a span rule written per item serve a lazy grid that asks for spans by index. It looks up
 * the item at that index and passes the grid's scope through unchanged.
 */
package com.syvivio.presentation.features.playbooks.numbering

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope

private class ItemSpanAt(
    private val span: (LazyGridItemSpanScope, Any?) -> GridItemSpan,
    private val items: List<Any?>,
) : (LazyGridItemSpanScope, Int) -> GridItemSpan {
    /**
     * The scope exposes line details such as maxLineSpan, so the rule can size the item relative
     * to the grid.
     */
    override fun invoke(scope: LazyGridItemSpanScope, index: Int): GridItemSpan =
        span(scope, items[index])
}
