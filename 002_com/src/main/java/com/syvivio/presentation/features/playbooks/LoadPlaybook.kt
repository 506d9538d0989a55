/*
 * Asks the view model to load one playbook, skipping the call if either id is null.
 */
package com.syvivio.presentation.features.playbooks

internal class LoadPlaybook(
    private val teamId: String?,
    private val playBookId: String?,
    private val viewModel: PlaybooksViewModel,
) {
    operator fun invoke() {
        if (teamId != null && playBookId != null) viewModel.getPlayBook(teamId, playBookId)
    }
}
