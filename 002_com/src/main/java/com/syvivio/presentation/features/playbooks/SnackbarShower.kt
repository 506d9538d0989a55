package com.syvivio.presentation.features.playbooks

import com.syvivio.presentation.AppViewModel

/**
 * Shows a message through the app view model's snackbar.
 */
private class SnackbarShower(
    private val viewModel: AppViewModel,
) : (String) -> Unit {
    override fun invoke(message: String) {
        // Each call forwards the message unchanged to the app view model.
        viewModel.showSnackbar(message)
    }
}
