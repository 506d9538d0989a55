package com.syvivio.presentation.features.plays

import com.syvivio.domain.base.Answer

/**
 * A success built by [transform] from the five payloads when every answer succeeded, otherwise
 * the first answer that did not.
 */
internal inline fun <T1, T2, T3, T4, T5, R> combine(
    a1: Answer<T1>,
    a2: Answer<T2>,
    a3: Answer<T3>,
    a4: Answer<T4>,
    a5: Answer<T5>,
    transform: (T1, T2, T3, T4, T5) -> R,
): Answer<R> =
    if (a1 is Answer.Success && a2 is Answer.Success && a3 is Answer.Success && a4 is Answer.Success && a5 is Answer.Success) {
        Answer.Success(transform(a1.data, a2.data, a3.data, a4.data, a5.data))
    } else {
        firstFailure(a1, a2, a3, a4, a5)
    }

/**
 * The first answer that is not a success; a network error is rebuilt without its cached data.
 */
internal fun <R> firstFailure(vararg answers: Answer<*>): Answer<R> =
    when (val failure = answers.first { it !is Answer.Success }) {
        is Answer.NetworkError<*> -> Answer.NetworkError(failure.error)
        is Answer.Error -> failure
        is Answer.Conflict -> failure
        is Answer.UnknownError -> failure
        Answer.Loading -> Answer.Loading
        Answer.Handled -> Answer.Handled
        is Answer.Success -> error("a success is never a failure")
    }
