/*
 * Turns the app view model's showSnackbar into a plain function taking the message.
 */
package com.syvivio.presentation.features.playbooks

import com.syvivio.presentation.AppViewModel

internal class ShowSnackbarFromStep2(private val viewModel: AppViewModel) : (String) -> Unit {
    override fun invoke(message: String) = viewModel.showSnackbar(message)
}
