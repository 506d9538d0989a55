package com.syvivio.data.repositories

import com.syvivio.domain.Team

/**
 * Teams are synced sequentially in list order; each sync is awaited before the next begins, and an
 * exception stops the rest.
 */
suspend fun prefetchTeams(toPrefetch : List<Team>, repository: TeamRepository) {
    // Prefetch one team at a time.
    toPrefetch.forEach { team ->
        repository.syncTeamContent(team.id)
    }
}
