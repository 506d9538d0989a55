/*
 * Turns a per-item content-type function into an index lookup that reads items[index] and passes
 * that item through.
 */
package com.syvivio.presentation.features.playbooks

internal class ItemsContentTypeByIndex(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        val item = items[index]
        return contentType(item)
    }
}
