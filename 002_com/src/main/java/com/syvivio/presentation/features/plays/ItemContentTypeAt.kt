/*
 * Adapts a per-item content-type function to an index lookup into the captured items list.
 */
package com.syvivio.presentation.features.plays

private class ItemContentTypeAt(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
