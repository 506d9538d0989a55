package com.syvivio.presentation.features.playbooks

// Maps a grid index to the content type of the item at that position.
private class ItemContentTypeAtIndex(
    private val contentType: (Any) -> Any,
    private val items: List<Any>
) : (Int) -> Any? {
    /**
     * The index must be within items; the result is never null despite the nullable type.
     */
    override fun invoke(index: Int): Any = contentType(items[index])
}
