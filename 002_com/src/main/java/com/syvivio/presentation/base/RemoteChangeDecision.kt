/*
 * Sealed result telling the caller how to react to a newer remote row; Nothing-typed cases fit any
 * content type through covariance.
 */
package com.syvivio.presentation.base

sealed interface RemoteChangeDecision<out T> {
    data object None : RemoteChangeDecision<Nothing>

    data class Reseed<T>(val content: T) : RemoteChangeDecision<T>

    data class Close(val version: Int) : RemoteChangeDecision<Nothing>

    data class Warn<T>(val notice: RemoteChangeNotice<T>) : RemoteChangeDecision<T>
}
