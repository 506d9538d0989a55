/*
 * Turns a per-item content-type lambda into an index lookup over the given list.
 */
package com.syvivio.presentation.features.library

class LibraryDesktopLayoutContentTypeAt<T>(
    private val contentType: (T) -> Any?,
    private val items: List<T>,
) : (Int) -> Any? {

    override fun invoke(index: Int): Any? {
        return contentType(items[index])
    }
}
