/*
 * Wraps each team from the upstream into an answer before passing it downstream.
 */
package com.syvivio.data.repositories

import com.syvivio.domain.Team
import com.syvivio.domain.base.Answer
import kotlinx.coroutines.flow.FlowCollector

internal class GetTeamMapCollector(
    private val downstream: FlowCollector<Answer<Team>>,
) : FlowCollector<Team?> {
    override suspend fun emit(value: Team?) {
        // A null value becomes a 404 error instead of ending the flow.
        val answer: Answer<Team> = value
            ?.let { Answer.Success(it) }
            ?: Answer.Error(
                code = 404,
                message = "Team not found",
            )
        downstream.emit(value = answer)
    }
}
