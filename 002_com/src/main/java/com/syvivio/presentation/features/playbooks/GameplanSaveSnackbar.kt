/*
 * Shows the snackbar message for the current gameplan save status, if it has one.
 */
package com.syvivio.presentation.features.playbooks

import androidx.compose.runtime.State
import com.syvivio.presentation.AppViewModel

/** Snackbar transient feedback for one save status. */
private fun showGameplanSaveSnackbar(
    appViewModel: AppViewModel,
    gameplanSaveStatus: State<GameplanSaveStatus>,
) {
    // Statuses whose message is null show nothing.
    gameplanSaveStatus.value.snackbarMessage()?.let(appViewModel::showSnackbar)
}
