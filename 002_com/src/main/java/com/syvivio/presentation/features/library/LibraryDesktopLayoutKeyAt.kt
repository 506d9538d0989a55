/*
 * Turns a per-item key lambda into an index lookup over the given list.
 */
package com.syvivio.presentation.features.library

class LibraryDesktopLayoutKeyAt<T>(
    private val key: (T) -> Any,
    private val items: List<T>,
) : (Int) -> Any {

    override fun invoke(index: Int): Any {
        return key(items[index])
    }
}
