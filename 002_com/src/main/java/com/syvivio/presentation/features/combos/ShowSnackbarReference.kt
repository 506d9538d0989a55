/*
 * Wraps AppViewModel.showSnackbar as a plain (String) -> Unit function object, so it can be passed
 * wherever a message callback is expected.
 */
package com.syvivio.presentation.features.combos

import com.syvivio.presentation.AppViewModel

class ShowSnackbarReference(private val viewModel: AppViewModel) : (String) -> Unit {
    override fun invoke(message: String) {
        viewModel.showSnackbar(message)
    }
}
