package com.syvivio.presentation.features.playbooks

/**
 * Item key for an indexed grid: maps an index to key(index, items[index]).
 */
internal class LazyItemKey(
    private val key: (Int, Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    /**
     * Reads items[index], so index must lie inside the list's bounds.
     */
    override fun invoke(index: Int): Any? = key(index, items[index])
}
