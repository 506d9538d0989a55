/*
 * Maps an index to a content type by looking up the item at that position and passing it to the
 * per-item function.
 */
package com.syvivio.presentation.features.playbooks.numbering

private class ItemContentTypeAt(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
