/*
 * Asks the call sheet view model for a playbook once both ids are known.
 */
package com.syvivio.presentation.features.playbooks

/**
 * Loads the playbook into state
 */
fun loadPlayBook(
    teamId: String?,
    playBookId: String?,
    callSheetViewModel: PlayCallSheetViewModel
) {
    // If either id is null, nothing is requested.
    if (teamId != null && playBookId != null)
        callSheetViewModel.getPlayBook(teamId, playBookId)
}
