/*
 * Turns a pending archive outcome into a snackbar: the message is built before the state is
 * cleared, then shown; null state does nothing.
 */
package com.syvivio.presentation.features.playbooks

import androidx.compose.runtime.State
import com.syvivio.presentation.AppViewModel

internal suspend fun showArchiveOutcomeMessage(
    archiveState: State<PlaybookArchiveOutcome?>,
    viewModel: PlaybooksViewModel,
    appViewModel: AppViewModel,
) {
    archiveState.value?.let { outcome ->
        val message = archiveOutcomeMessage(outcome)
        viewModel.clearArchiveState()
        // An outcome that maps to a null message is still cleared, but no snackbar appears.
        message?.let { appViewModel.showSnackbar(it) }
    }
}
