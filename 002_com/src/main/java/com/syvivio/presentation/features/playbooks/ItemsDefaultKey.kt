/*
 * Key function that maps every item, of any type, to null.
 */
package com.syvivio.presentation.features.playbooks

object ItemsDefaultKey : (Any?) -> Any? {
    override fun invoke(item: Any?): Any? = null
}
