package com.syvivio.presentation.features.plays

/**
 * Clears the detail screen's sync-failed indicator each time
 * [FetchTeamAllUseCase.successfulSyncs] reports a successful sync for [teamId].
 */
internal suspend fun PlaysViewModel.syncPlayDetail(teamId: String) {
    // This suspends for as long as the flow runs, so callers should launch it in its own
    // coroutine.
    fetchTeamAllUseCase.successfulSyncs(teamId).collect { _playDetailSyncFailed.value = false }
}
