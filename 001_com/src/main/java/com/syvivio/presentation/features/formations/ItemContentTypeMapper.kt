/*
 * Maps an index to the content type of the item at that position.
 */
package com.syvivio.presentation.features.formations

private class ItemContentTypeMapper(
    private val contentType: (Any) -> Any?,
    private val items: List<Any>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
