/*
 * Adapts an index-and-item key function to an index-only key lookup over a fixed list.
 */
package com.syvivio.presentation.features.playbooks

private class IndexedItemKeyLambda<T>(
    private val key: (index: Int, item: T) -> Any,
    private val items: List<T>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any =
        key.invoke(index, items[index])
}
