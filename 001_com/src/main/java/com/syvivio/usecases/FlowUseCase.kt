/*
 * Wraps a subclass's run flow in an Answer stream that starts with Loading and then emits each
 * value as Success.
 */
package com.syvivio.usecases

import com.syvivio.domain.base.Answer
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.cancellable
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map

abstract class FlowUseCase<in Params, Result> {

    abstract suspend fun run(params: Params): Flow<Result>

    operator fun invoke(
        params: Params,
    ): Flow<Answer<Result>> = flow {
        // Loading comes before run, which is called again each time the flow is collected.
        emit(Answer.Loading)
        // Every value is wrapped as a success.
        emitAll(run(params).map { Answer.Success(it) })
    }.cancellable()
}
