package com.syvivio.presentation.features.playbooks

/**
 * Launches a team data fetch when an identifier is present.
 */
private class TeamDataFetcher(
    private val teamId: String?,
    private val viewModel: PlaybooksViewModel,
) {
    fun fetch() {
        // A null teamId skips the fetch entirely.
        teamId?.let(viewModel::fetchTeamData)
    }
}
