/*
 * Clears the plays view model's detail job when the composable effect that returns this result is
 * disposed.
 */
package com.syvivio.presentation.features.plays

import androidx.compose.runtime.DisposableEffectResult

class PlayDetailDisposeResult(private val viewModel: PlaysViewModel) : DisposableEffectResult {
    override fun dispose() {
        viewModel.clearDetailJob()
    }
}
