package com.syvivio.presentation.features.playbooks

import androidx.compose.foundation.lazy.grid.LazyGridState

/**
 * Index of the visible grid item under ([x], [y]) in the grid's own coordinates, or null when the
 * point is over no item.
 */
internal fun LazyGridState.getIndexForPosition(x: Float, y: Float): Int? =
    layoutInfo.visibleItemsInfo.firstOrNull { item ->
        x >= item.offset.x && x <= item.offset.x + item.size.width &&
            y >= item.offset.y && y <= item.offset.y + item.size.height
    }?.index
