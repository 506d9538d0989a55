/*
 * Adapts a span function of scope, index and play to one of scope and index, looking the play up
 * in the captured list.
 */
package com.syvivio.presentation.features.playbooks

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope
import com.syvivio.domain.Play

class ItemsIndexedSpanLambda(
    private val span: (LazyGridItemSpanScope, Int, Play) -> GridItemSpan,
    private val items: List<Play>,
) : (LazyGridItemSpanScope, Int) -> GridItemSpan {
    /**
     * An index outside the captured list throws.
     */
    override fun invoke(
        scope: LazyGridItemSpanScope,
        index: Int,
    ) = span(scope, index, items[index])
}
