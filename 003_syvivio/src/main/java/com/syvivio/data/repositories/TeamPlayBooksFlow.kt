package com.syvivio.data.repositories

import com.syvivio.domain.PlayBook
import com.syvivio.domain.TeamUnit

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/** Emits the play books from [source] that belong to [teamUnit]. */
class TeamPlayBooksFlow(
    private val source: Flow<List<PlayBook>>,
    private val teamUnit: TeamUnit,
) : Flow<List<PlayBook>> {

    override suspend fun collect(collector: FlowCollector<List<PlayBook>>) {
        // Every source list yields exactly one filtered list, which may be empty, so collectors
        // see an emission even when nothing matches.
        source.collect(TeamPlayBooksCollector(collector, teamUnit))
    }

}
