/*
 * Adapts a key function that takes index and item into an index-only lookup.
 */
package com.syvivio.presentation.features.playbooks

class ItemKeyLambda(
    private val key: (Int, Any?) -> Any,
    private val items: List<Any?>
) : (Int) -> Any {
    override fun invoke(index: Int): Any {
        return key(index, items[index])
    }
}
