/*
 * Wraps an AppViewModel as a plain string callback that forwards each message to showSnackbar.
 */
package com.syvivio.presentation.features.routes

import com.syvivio.presentation.AppViewModel

class ShowSnackbarReference(val receiver: AppViewModel) : (String) -> Unit {
    override fun invoke(message: String) {
        receiver.showSnackbar(message)
    }
}
