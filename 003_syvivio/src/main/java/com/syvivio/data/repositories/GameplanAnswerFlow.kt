package com.syvivio.data.repositories

import com.syvivio.domain.PlayBook
import com.syvivio.domain.base.Answer
import com.syvivio.domain.gameplan.Gameplan

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/** Maps each play book from [source] to an answer holding its gameplan. */
class GameplanAnswerFlow(
    private val source: Flow<PlayBook?>,
) : Flow<Answer<Gameplan>> {

    override suspend fun collect(collector: FlowCollector<Answer<Gameplan>>) {
        // Each collect starts a new collection of the source. A null play book becomes an error
        // answer, not a skipped emission.
        source.collect(GameplanAnswerCollector(collector))
    }

}
