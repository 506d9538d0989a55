/*
 * Wraps a flow of team lists so each list reaches the collector with every team's user role set
 * for one fixed email.
 */
package com.syvivio.data.repositories

import com.syvivio.domain.Team
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class GetTeamsMapFlow(
    private val upstream: Flow<List<Team>>,
    private val userEmail: String,
) : Flow<List<Team>> {
    override suspend fun collect(collector: FlowCollector<List<Team>>) {
        // A fresh mapping collector is made for each collect call.
        upstream
            .collect(
                collector = GetTeamsMapCollector(
                    downstream = collector,
                    userEmail = userEmail,
                ),
            )
    }
}
