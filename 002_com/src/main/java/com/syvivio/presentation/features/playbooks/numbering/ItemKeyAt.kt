/*
 * Maps an index to a key by applying the per-item key function to the item stored at that
 * position.
 */
package com.syvivio.presentation.features.playbooks.numbering

private class ItemKeyAt(
    private val key: (Any?) -> Any,
    private val items: List<Any?>,
) : (Int) -> Any {
    override fun invoke(index: Int) = key(items[index])
}
