package com.syvivio.data.repositories

import com.syvivio.domain.PlayBook
import com.syvivio.domain.base.Answer
import com.syvivio.domain.gameplan.Gameplan

import kotlinx.coroutines.flow.FlowCollector

/**
 * Emits the play book's gameplan (or an empty one) as a success,
 * or a 404 error when there is no play book.
 */
class GameplanAnswerCollector<T>(
    private val collector: FlowCollector<Answer<Gameplan>>,
) : FlowCollector<T?> {

    override suspend fun emit(value: T?) {
        // A null value gives Error(404). A play book without a gameplan still succeeds with an
        // empty Gameplan(), so only a missing play book is an error.
        collector.emit((value as PlayBook?)?.let { Answer.Success(it.gameplan ?: Gameplan()) }
            ?: Answer.Error(404, "PlayBook not found")
        )
    }

}
