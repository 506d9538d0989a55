/*
 * Key function that returns null for every item it is given.
 */
package com.syvivio.presentation.features.playbooks.numbering

private object NullItemKey : (Any?) -> Nothing? {
    override fun invoke(it: Any?): Nothing? = null
}
