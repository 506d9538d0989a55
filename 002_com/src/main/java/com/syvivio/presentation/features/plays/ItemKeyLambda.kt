/*
 * Adapts an item key function to take an index into items.
 */
package com.syvivio.presentation.features.plays

class ItemKeyLambda(
    private val key: (Any) -> Any,
    private val items: List<Any>
) : Function1<Int, Any> {
    override fun invoke(index: Int): Any = key(items[index])
}
