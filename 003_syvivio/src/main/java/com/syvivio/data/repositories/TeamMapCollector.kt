/*
 * Wraps each nullable team in an answer and passes it downstream.
 */
package com.syvivio.data.repositories

import com.syvivio.domain.Team
import com.syvivio.domain.base.Answer

import kotlinx.coroutines.flow.FlowCollector

class TeamMapCollector(
    private val downstream: FlowCollector<Answer<Team>>
) : FlowCollector<Team?> {
    override suspend fun emit(team: Team?) {
        // A present team becomes Success; null becomes Error with code 404.
        val answer = team?.let { Answer.Success(it) } ?: Answer.Error(404, "Team not found")
        downstream.emit(answer)
    }
}
