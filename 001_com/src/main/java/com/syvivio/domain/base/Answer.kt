/*
 * Models a request outcome as a sealed result: loading, handled, coded error, unknown failure,
 * success, or a network failure that may keep cached data. Its helpers wrap values and map
 * results, rebuilding the other cases unchanged.
 */
package com.syvivio.domain.base

import java.io.IOException

sealed class Answer<out D> {
    data object Loading : Answer<Nothing>()
    data object Handled : Answer<Nothing>()
    data class Error(val code: Int, val message: String) : Answer<Nothing>()
    data class UnknownError(val exception: Throwable?) : Answer<Nothing>()
    data class Success<D>(val data: D) : Answer<D>()
    data class NetworkError<D>(val error: IOException, val localData: D? = null) : Answer<D>()

    fun <D> D.asSuccess() = Success(this)

    fun <D> Throwable.asError() = UnknownError(this)

    /**
     * Runs the step only on Success data or on cached NetworkError data, and the step may itself
     * return a failure.
     */
    fun <T, D> Answer<T>.transform(
        transformation: (T) -> Answer<D>
    ): Answer<D> = when (this) {
        is Success -> transformation(this.data)
        is Error -> Error(this.code, this.message)
        is Loading -> Loading
        is Handled -> Handled
        is NetworkError -> {
            // Only a successful transformation of the cached data is kept
            val transformedLocalData = this.localData?.let { transformation(it).let { result -> (result as? Success<D>)?.data } }
            NetworkError(this.error, transformedLocalData)
        }

        is UnknownError -> UnknownError(this.exception)
    }

    /**
     * Unlike transform, this mapper cannot fail and keeps the type, so cached network data is
     * always mapped when present.
     */
    fun <T> Answer<T>.mapSuccess(transform: (T) -> T): Answer<T> =
        when (this) {
            is Success -> Success(transform(data))
            is Error -> Error(this.code, this.message)
            is NetworkError -> NetworkError(error, localData?.let { transform(it) })
            is UnknownError -> UnknownError(this.exception)
            Handled -> Handled
            Loading -> Loading
        }
}
