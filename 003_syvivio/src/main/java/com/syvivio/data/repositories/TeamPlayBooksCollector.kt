/*
 * Narrows each emitted list of play books to those whose team unit equals the given one, then
 * forwards that list downstream.
 */
package com.syvivio.data.repositories

import com.syvivio.domain.PlayBook
import com.syvivio.domain.TeamUnit

import kotlinx.coroutines.flow.FlowCollector

class TeamPlayBooksCollector<T>(
    private val collector: FlowCollector<List<PlayBook>>,
    private val teamUnit: TeamUnit,
) : FlowCollector<T> {

    override suspend fun emit(value: T) {
        val playBooks: List<PlayBook> = value as List<PlayBook>
        // Emits even when nothing matches, so downstream receives an empty list.
        collector.emit(playBooks.filter { it.teamUnit == teamUnit })
    }

}
