/*
 * Turns an item-based contentType function into an index-based one; an out-of-range index throws.
 */
package com.syvivio.presentation.features.plays

class ItemContentTypeLambda(
    private val contentType: (Any) -> Any?,
    private val items: List<Any>
) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
