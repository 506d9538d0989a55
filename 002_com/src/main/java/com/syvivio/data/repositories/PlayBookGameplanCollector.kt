package com.syvivio.data.repositories

import com.syvivio.domain.PlayBook
import com.syvivio.domain.base.Answer
import com.syvivio.domain.gameplan.Gameplan

import kotlinx.coroutines.flow.FlowCollector

/**
 * Mapeia o PlayBook para um Answer com o seu Gameplan (ou um Gameplan vazio, se não houver).
 * Um PlayBook nulo vira o erro "Playbook not found" (404).
 */
private class PlayBookGameplanCollector<T>(
    private val downstream: FlowCollector<Answer<*>>
) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        // Unchecked cast: null passes as a missing playbook, while a non-null value of another
        // type throws ClassCastException.
        val playBook = value as PlayBook?
        val answer = if (playBook != null) {
            // A playbook without a gameplan still succeeds, with an empty Gameplan, so Success
            // never carries null.
            Answer.Success(playBook.gameplan ?: Gameplan())
        } else Answer.Error(404, "Playbook not found")
        downstream.emit(answer)
    }
}
