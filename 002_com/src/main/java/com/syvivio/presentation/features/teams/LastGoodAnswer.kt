package com.syvivio.presentation.features.teams

import com.syvivio.domain.base.Answer

/**
 * Resolves a freshly-collected answer against the last-known-good answer.
 *
 * A success is always kept. Otherwise a [previous] success is shown instead of the
 * failure, so data the user was already looking at is not wiped. With no previous
 * success, a network error that still carries local data is turned into a success;
 * any other failure is reported as it is.
 */
internal infix fun <T> Answer<T>.orLastGood(previous: Answer<T>): Answer<T> = when {
    this is Answer.Success -> this
    previous is Answer.Success -> previous
    // A network error with no local data falls through unchanged.
    this is Answer.NetworkError -> localData?.let { Answer.Success(it) } ?: this
    else -> this
}

/** True for every non-success answer the team screens treat as a load failure. */
internal fun Answer<*>.isLoadFailure(): Boolean =
    when (this) {
        is Answer.Error, is Answer.NetworkError, is Answer.UnknownError, is Answer.Conflict -> true
        // Listed without else so a new Answer subtype forces a decision here at compile time.
        Answer.Handled, Answer.Loading, is Answer.Success -> false
    }
