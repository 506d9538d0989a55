package com.syvivio.data.repositories

import com.syvivio.domain.PlayBook
import com.syvivio.domain.base.Answer

import kotlinx.coroutines.flow.FlowCollector

/**
 * Converte um PlayBook? em um Answer. Devolve Success(playBook) quando veio o playbook ou
 * Error(404) quando veio null.
 */
private class PlayBookCollector<T>(
    private val downstream: FlowCollector<Answer<*>>
) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        // Null passes the cast and becomes the 404 error; a value of any other type throws
        // ClassCastException.
        val item = value as PlayBook?
        val answer = if (item != null) {
            Answer.Success(item)
        } else Answer.Error(404, "Playbook not found")
        // Exactly one Answer is emitted downstream for each upstream value.
        downstream.emit(answer)
    }
}
