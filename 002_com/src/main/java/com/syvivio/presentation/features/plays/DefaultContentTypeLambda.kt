/*
 * Content-type function that returns null for every item, whatever its value.
 */
package com.syvivio.presentation.features.plays

object DefaultContentTypeLambda : Function1<Any?, Nothing?> {
    override fun invoke(item: Any?): Nothing? = null
}
