/*
 * A function object that ignores its argument and always returns null.
 */
package com.syvivio.presentation.features.library

object LibraryDesktopLayoutNoKey : (Any?) -> Nothing? {

    override fun invoke(p1: Any?): Nothing? = null
}
