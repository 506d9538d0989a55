/*
 * Fetches team data through the playbooks view model, but only when a team id is present.
 */
package com.syvivio.presentation.features.plays

import com.syvivio.presentation.features.playbooks.PlaybooksViewModel

suspend fun playsScreenTeamFetchEffect(
    teamId: String?,
    playbooksViewModel: PlaybooksViewModel
) {
    teamId?.let { playbooksViewModel.fetchTeamData(it) }
}
