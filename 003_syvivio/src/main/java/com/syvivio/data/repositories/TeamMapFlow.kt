/*
 * Wraps a flow of nullable teams so each collection routes values through TeamMapCollector.
 */
package com.syvivio.data.repositories

import com.syvivio.domain.Team
import com.syvivio.domain.base.Answer

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class TeamMapFlow(
    private val source: Flow<Team?>
) : Flow<Answer<Team>> {
    override suspend fun collect(collector: FlowCollector<Answer<Team>>) {
        // Nothing runs until this flow is collected.
        source.collect(TeamMapCollector(collector))
    }
}
