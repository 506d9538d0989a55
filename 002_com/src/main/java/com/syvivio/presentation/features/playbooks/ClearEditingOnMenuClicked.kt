/*
 * Suspends while collecting menu clicks, clearing the edited playbook on each emission.
 */
package com.syvivio.presentation.features.playbooks

import com.syvivio.presentation.AppViewModel

private suspend fun clearEditingOnMenuClicked(appViewModel: AppViewModel, viewModel: PlaybooksViewModel) {
    appViewModel.menuClickedFlow.collect(EditingPlaybookClearer(viewModel))
}
