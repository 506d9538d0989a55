/*
 * Gives the same Loading-then-result flow as UseCase, for work that needs no parameters.
 */
package com.syvivio.usecases

import com.syvivio.domain.base.Answer
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.cancellable
import kotlinx.coroutines.flow.flow

abstract class UseCaseParamLess<out Result> {

    abstract suspend fun run(): Answer<Result>

    // Emits Loading first, then the result of run.
    operator fun invoke(): Flow<Answer<Result>> = flow {
        emit(Answer.Loading)
        // Runs only when collected, and again on every new collection.
        emit(run())
    }.cancellable()
}
