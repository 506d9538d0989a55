/*
 * Maps a grid index to its item's key via the held list.
 */
package com.syvivio.presentation.features.playbooks

public class ItemKeyLookup<T>(
    private val key: (T) -> Any,
    private val items: List<T>
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
