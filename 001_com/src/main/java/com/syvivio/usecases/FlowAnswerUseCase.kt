/*
 * Base for use cases that stream Answers, putting Loading before everything run emits.
 */
package com.syvivio.usecases

import com.syvivio.domain.base.Answer
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.cancellable
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flow

abstract class FlowAnswerUseCase<in Params, Result> {

    abstract suspend fun run(params: Params): Flow<Answer<Result>>

    /**
     * The flow is cold, so run is called afresh for each collector.
     */
    operator fun invoke(params: Params) = flow {
        emit(Answer.Loading)
        emitAll(run(params))
    }.cancellable()
}
