/*
 * Turns a per-item span lambda into the scope-and-index span function that lazy grids take.
 */
package com.syvivio.presentation.features.library

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope

class LibraryDesktopLayoutSpanAt<T>(
    private val span: LazyGridItemSpanScope.(T) -> GridItemSpan,
    private val items: List<T>,
) : (LazyGridItemSpanScope, Int) -> GridItemSpan {

    override fun invoke(p1: LazyGridItemSpanScope, p2: Int): GridItemSpan {
        // p1 becomes span's receiver, giving the lambda the grid's span scope.
        return p1.span(items[p2])
    }
}
