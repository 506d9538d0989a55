/*
 * Turns a flow of nullable teams into a flow of answers by wrapping the collector.
 */
package com.syvivio.data.repositories

import com.syvivio.domain.Team
import com.syvivio.domain.base.Answer
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class GetTeamMapFlow(
    private val upstream: Flow<Team?>,
) : Flow<Answer<Team>> {
    override suspend fun collect(collector: FlowCollector<Answer<Team>>) {
        // Each collect call collects the upstream again.
        upstream
            .collect(collector = GetTeamMapCollector(downstream = collector))
    }
}
