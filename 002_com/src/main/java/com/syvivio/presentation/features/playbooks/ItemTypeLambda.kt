/*
 * Reports no content type for any list item.
 */
package com.syvivio.presentation.features.playbooks

private class PlaybookItemTypeLambda<T>(
    private val items: List<T>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        // An index outside the list throws here.
        items[index]
        return null
    }
}
