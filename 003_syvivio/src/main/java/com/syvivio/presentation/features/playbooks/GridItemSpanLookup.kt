/*
 * Adapts a per-item span function into the index-based form a lazy grid span lambda takes.
 */
package com.syvivio.presentation.features.playbooks

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope

public class GridItemSpanLookup<T>(
    private val span: (LazyGridItemSpanScope, T) -> GridItemSpan,
    private val items: List<T>
) : (LazyGridItemSpanScope, Int) -> GridItemSpan {
    /**
     * Indices outside the items list throw IndexOutOfBoundsException.
     */
    override fun invoke(scope: LazyGridItemSpanScope, index: Int): GridItemSpan = span(scope, items[index])
}
