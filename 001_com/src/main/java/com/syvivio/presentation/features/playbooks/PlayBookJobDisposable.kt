/*
 * Compose disposal result that clears the view model's playbook job when its effect leaves
 * composition.
 */
package com.syvivio.presentation.features.playbooks

import androidx.compose.runtime.DisposableEffectResult

internal class PlayBookJobDisposable(private val viewModel: PlaybooksViewModel) : DisposableEffectResult {

    override fun dispose() {
        viewModel.clearPlayBookJob()
    }

}
