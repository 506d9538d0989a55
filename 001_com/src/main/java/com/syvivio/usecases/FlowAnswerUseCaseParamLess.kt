/*
 * Parameterless counterpart of FlowAnswerUseCase, with the same Loading-first stream.
 */
package com.syvivio.usecases

import com.syvivio.domain.base.Answer
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.cancellable
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flow

abstract class FlowAnswerUseCaseParamLess<Result> {

    abstract suspend fun run(): Flow<Answer<Result>>

    operator fun invoke() = flow {
        emit(Answer.Loading)
        // run starts only after Loading is emitted, so collectors see Loading while it suspends.
        emitAll(run())
    }.cancellable()
}
