/*
 * Calls repository.syncTeamContent for each team id in toPrefetch, one at a time and in list
 * order.
 */
package com.syvivio.data.repositories

import com.syvivio.domain.Team

import kotlinx.coroutines.CoroutineScope

private class SyncTeamsPrefetchLambda(
    private val toPrefetch: List<Team>,
    private val repository: TeamRepository,
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        for (team in toPrefetch) {
            repository.syncTeamContent(team.id)
        }
    }
}
