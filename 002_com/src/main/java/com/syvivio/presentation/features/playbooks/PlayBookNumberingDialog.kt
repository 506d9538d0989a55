/*
 * Opens the numbering dialog only when a request is pending and nothing is expanded.
 */
package com.syvivio.presentation.features.playbooks

import androidx.compose.runtime.MutableState

suspend fun openNumberingDialogIfPending(
    viewModel: PlaybooksViewModel,
    expanded: MutableState<Boolean>,
    numberingPending: MutableState<Boolean>,
) {
    if (!expanded.value && numberingPending.value) {
        // Cleared before opening, so a later call doesn't open the dialog again.
        numberingPending.value = false
        viewModel.openNumberingDialog()
    }
}
