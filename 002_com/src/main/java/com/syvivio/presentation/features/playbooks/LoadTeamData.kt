package com.syvivio.presentation.features.playbooks

/**
 * Loads the team and its categories
 */
fun loadTeamData(
    teamId: String?,
    callSheetViewModel: PlayCallSheetViewModel
) {
    // With a null team id neither the team nor its categories are requested; otherwise both
    // requests start together.
    if (teamId != null) {
        callSheetViewModel.getTeam(teamId)
        callSheetViewModel.getCategories(teamId)
    }
}
