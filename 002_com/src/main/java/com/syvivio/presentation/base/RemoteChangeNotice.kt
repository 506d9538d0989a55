/*
 * Sealed notice of a pending remote change, either newer content or a deletion, each carrying the
 * remote version and an optional author.
 */
package com.syvivio.presentation.base

sealed interface RemoteChangeNotice<out T> {
    data class Changed<T>(
        val latest: T,
        override val version: Int,
        override val author: RemoteAuthor? = null,
    ) : RemoteChangeNotice<T>

    data class Deleted(override val version: Int, override val author: RemoteAuthor? = null) : RemoteChangeNotice<Nothing>

    val version: Int
    val author: RemoteAuthor?
}
