/*
 * A key function that returns null for every item it receives.
 */
package com.syvivio.presentation.features.formations

private object ItemKeyDefault : (Any) -> Any? {
    override fun invoke(it: Any) = null
}
