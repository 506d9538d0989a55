/*
 * Gives a parameterless run the same Answer wrapping as FlowUseCase, and cancellable checks for
 * cancellation before each emission.
 */
package com.syvivio.usecases

import com.syvivio.domain.base.Answer
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.cancellable
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map

abstract class FlowUseCaseParamLess<Result> {
    abstract suspend fun run(): Flow<Result>

    operator fun invoke(): Flow<Answer<Result>> = flow {
        // Loading reaches collectors before run is even called.
        emit(Answer.Loading)
        // Every value is wrapped as a success.
        emitAll(run().map { Answer.Success(it) })
    }.cancellable()
}
