/*
 * Adapts a per-item grid span function into the index-based form a lazy grid span callback takes,
 * passing the scope through unchanged.
 */
package com.syvivio.presentation.features.playbooks

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope

internal class ItemsSpanByIndex(
    private val span: (LazyGridItemSpanScope, Any?) -> GridItemSpan,
    private val items: List<Any?>,
) : (LazyGridItemSpanScope, Int) -> GridItemSpan {
    override fun invoke(
        lazyGridItemSpanScope: LazyGridItemSpanScope,
        index: Int,
    ): GridItemSpan {
        // An index outside the list throws here, before span is ever called.
        val item = items[index]
        return span(lazyGridItemSpanScope, item)
    }
}
