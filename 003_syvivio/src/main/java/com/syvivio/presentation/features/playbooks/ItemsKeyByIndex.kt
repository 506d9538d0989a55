/*
 * Turns a per-item key function into an index lookup that fetches items[index] and returns key of
 * it.
 */
package com.syvivio.presentation.features.playbooks

internal class ItemsKeyByIndex(
    private val key: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        val item = items[index]
        return key(item)
    }
}
