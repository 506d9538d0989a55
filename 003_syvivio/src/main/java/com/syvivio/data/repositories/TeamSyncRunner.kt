/*
 * Writes a fetched team bundle into local stores: the team only when flagged changed, then each
 * non-null entity list, then the last fetch time.
 */
package com.syvivio.data.repositories

import com.syvivio.domain.FetchTeam
import com.syvivio.domain.base.Answer

internal class TeamSyncRunner(
    private val repository: TeamRepository,
    private val teamChanged: Boolean,
    private val teamAll: Answer<FetchTeam>,
    private val teamId: String
) {
    suspend fun run() {
        // Callers must pass a success answer; the cast throws for any other.
        val fetch = (teamAll as Answer.Success).data

        if (teamChanged) {
            repository.local.updateTeam(fetch.team)
        }

        fetch.categories?.forEach { repository.categoryLocal.updateCategory(it) }
        fetch.routes?.forEach { repository.routeLocal.updateRoute(it) }
        fetch.formations?.forEach { repository.formationLocal.updateFormation(it) }
        fetch.plays?.forEach { repository.playLocal.updatePlay(it) }
        fetch.playbooks?.forEach { repository.playBookLocal.updatePlayBook(it) }
        fetch.combos?.forEach { repository.comboLocal.updateCombo(it) }

        // Stored last, so the timestamp is written only after every entity update finishes without
        // throwing.
        repository.local.setTeamLastFetch(teamId, fetch.lastFetchTime)
    }
}
