/*
 * Turns an index-and-item key function into an index-only lookup that reads the item from the
 * list.
 */
package com.syvivio.presentation.features.playbooks

class IndexedItemKey(
    private val key: (Int, Any?) -> Any?,
    private val items: List<Any?>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        return key(index, items[index])
    }
}
