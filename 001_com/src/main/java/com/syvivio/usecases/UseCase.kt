/*
 * Base for suspend use cases that turns one run call into a cold Flow of Answers.
 */
package com.syvivio.usecases

import com.syvivio.domain.base.Answer
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.cancellable
import kotlinx.coroutines.flow.flow

abstract class UseCase<in Params, out Result> {

    abstract suspend fun run(params: Params): Answer<Result>

    // Emits Loading first, then the result of run.
    operator fun invoke(params: Params): Flow<Answer<Result>> = flow {
        emit(Answer.Loading)
        // Nothing runs until the flow is collected, and each new collection calls run again.
        emit(run(params))
    }.cancellable()
}
