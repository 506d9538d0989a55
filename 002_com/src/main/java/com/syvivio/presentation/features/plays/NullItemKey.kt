/*
 * Maps every item to null, whatever the item is.
 */
package com.syvivio.presentation.features.plays

private object NullItemKey : (Any?) -> Any? {
    override fun invoke(item: Any?): Any? = null
}
