/*
 * Maps a grid index to its item's content type through the held list.
 */
package com.syvivio.presentation.features.playbooks

public class ItemContentTypeLookup<T>(
    private val contentType: (T) -> Any?,
    private val items: List<T>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
