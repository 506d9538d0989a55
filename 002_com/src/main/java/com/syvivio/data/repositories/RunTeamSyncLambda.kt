/*
 * Writes a successfully fetched team snapshot to local storage: it updates the team only when
 * teamChanged, syncs each non-null content list in a fixed order, then records the fetch time and
 * cursor.
 */
package com.syvivio.data.repositories

import com.syvivio.domain.FetchTeam
import com.syvivio.domain.base.Answer

private class RunTeamSyncLambda(
    private val teamChanged: Boolean,
    private val repository: TeamRepository,
    private val teamAll: Answer<FetchTeam>,
    private val teamId: String,
) {
    /**
     * Requires teamAll to be Answer.Success; any other Answer throws ClassCastException at the
     * first cast, before anything is written.
     */
    suspend operator fun invoke() {
        if (teamChanged) {
            repository.local
                .updateTeam((teamAll as Answer.Success<FetchTeam>).data.team)
        }
        (teamAll as Answer.Success<FetchTeam>).data.categories?.forEach { repository.categoryLocal.syncCategory(it) }
        (teamAll as Answer.Success<FetchTeam>).data.routes?.forEach { repository.routeLocal.syncRoute(it) }
        (teamAll as Answer.Success<FetchTeam>).data.formations?.forEach { repository.formationLocal.syncFormation(it) }
        (teamAll as Answer.Success<FetchTeam>).data.plays?.forEach { repository.playLocal.syncPlay(it) }
        (teamAll as Answer.Success<FetchTeam>).data.playbooks?.forEach { repository.playBookLocal.syncPlayBook(it) }
        (teamAll as Answer.Success<FetchTeam>).data.combos?.forEach { repository.comboLocal.syncCombo(it) }
        // Runs only after every sync call returns, so an exception in an earlier step leaves the
        // previous fetch time and cursor stored.
        repository.local.setTeamLastFetch(
            teamId = teamId,
            lastFetchTime = (teamAll as Answer.Success<FetchTeam>).data.lastFetchTime,
            cursor = (teamAll as Answer.Success<FetchTeam>).data.cursor
        )
    }
}
