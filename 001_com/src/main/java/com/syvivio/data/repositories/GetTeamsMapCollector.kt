/*
 * Fills in each team's user role for the given email before passing the list downstream.
 */
package com.syvivio.data.repositories

import com.syvivio.domain.Team
import kotlinx.coroutines.flow.FlowCollector

internal class GetTeamsMapCollector(
    private val downstream: FlowCollector<List<Team>>,
    private val userEmail: String,
) : FlowCollector<List<Team>> {
    override suspend fun emit(value: List<Team>) {
        // An empty list is still emitted, as an empty list.
        value
            .map { it.copy(userRole = it.getUserRole(userEmail = userEmail)) }
            .let { downstream.emit(value = it) }
    }
}
