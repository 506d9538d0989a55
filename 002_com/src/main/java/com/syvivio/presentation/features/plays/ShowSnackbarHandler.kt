/*
 * Function value that forwards each message to AppViewModel.showSnackbar.
 */
package com.syvivio.presentation.features.plays

import com.syvivio.presentation.AppViewModel

private class ShowSnackbarHandler(private val viewModel: AppViewModel) : (String) -> Unit {
    override fun invoke(message: String) = viewModel.showSnackbar(message)
}
