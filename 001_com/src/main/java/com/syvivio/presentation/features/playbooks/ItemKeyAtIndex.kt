package com.syvivio.presentation.features.playbooks

// Maps a grid index to the key of the item at that position.
private class ItemKeyAtIndex(
    private val key: (Any) -> Any,
    private val items: List<Any>
) : (Int) -> Any {
    /**
     * The index must be within items, or the list lookup throws.
     */
    override fun invoke(index: Int): Any = key(items[index])
}
