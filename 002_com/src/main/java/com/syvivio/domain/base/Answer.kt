package com.syvivio.domain.base

import java.io.IOException

/**
 * Result of a repository call. Failure variants carry no payload type, so transform and mapSuccess
 * can rebuild them as any Answer<R>.
 */
sealed class Answer<out D> {
    data class Success<D>(val data: D) : Answer<D>()

    data class Error(val code: Int, val message: String) : Answer<Nothing>()
    /**
     * A version-conflict response, kept apart from [Error]. [decodingError] is set when the
     * conflict list could not be decoded.
     */
    data class Conflict(
        val conflicts: List<VersionConflict>,
        val decodingError: Throwable? = null
    ) : Answer<Nothing>()

    /**
     * Unlike the other failures this keeps the type parameter, so a cached value can travel
     * alongside the IO failure.
     */
    data class NetworkError<D>(
        val error: IOException,
        val localData: D? = null
    ) : Answer<D>()

    data class UnknownError(val exception: Throwable?) : Answer<Nothing>()

    /**
     * toString is overridden so logs show the bare name.
     */
    data object Loading : Answer<Nothing>() {
        override fun toString() = "Loading"
    }

    data object Handled : Answer<Nothing>() {
        override fun toString() = "Handled"
    }

    /**
     * Extension helpers are declared inside the class, so they are in scope only within Answer or
     * a receiver of it.
     */
    fun <R> R.asSuccess() = Success(this)

    fun <R> Throwable.asError() = UnknownError(this)

    /**
     * The data of a [Success] as [T], or null for every other answer.
     */
    @Suppress("UNCHECKED_CAST")
    fun <T> dataOrNull(): T? = (this as? Success<*>)?.data as T?

    /**
     * For NetworkError the cached localData is run through the same transformation; if that yields
     * anything but Success, localData becomes null while the network error is kept.
     */
    fun <T, R> Answer<T>.transform(transformation: (T) -> Answer<R>): Answer<R> =
        when (this) {
            is Answer.Success -> transformation(data)

            is Answer.Conflict -> this

            is Answer.Error -> Answer.Error(code, message)

            is Answer.Loading -> Answer.Loading

            is Answer.Handled -> Answer.Handled

            is Answer.NetworkError -> Answer.NetworkError(
                error,
                localData?.let { (transformation(it) as? Answer.Success)?.data }
            )

            is Answer.UnknownError -> Answer.UnknownError(this.exception)
        }

    /**
     * Transforms the payload of a [Answer.Success]. For [Answer.NetworkError], also transforms
     * the cached `localData` if present.
     *
     * Other variants pass through unchanged.
     */
    fun <T> Answer<T>.mapSuccess(transform: (T) -> T): Answer<T> = when (this) {
        is Answer.Success -> Answer.Success(transform(data))

        is Answer.NetworkError -> Answer.NetworkError(
            error = error,
            localData = localData?.let(transform),
        )

        is Answer.Conflict -> this

        is Answer.Error -> Answer.Error(code, message)

        is Answer.Loading -> Answer.Loading

        is Answer.Handled -> Answer.Handled

        is Answer.UnknownError -> Answer.UnknownError(exception)
    }
}
