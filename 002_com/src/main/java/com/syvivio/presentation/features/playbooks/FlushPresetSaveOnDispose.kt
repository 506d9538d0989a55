package com.syvivio.presentation.features.playbooks

import androidx.compose.runtime.DisposableEffectResult

/** Commits a still-pending preset save when the effect is disposed. */
internal class FlushPresetSaveOnDispose(private val wristbandViewModel: WristbandViewModel) : DisposableEffectResult {
    /**
     * Runs when the effect leaves composition, so a debounced preset save is not lost.
     */
    override fun dispose() {
        wristbandViewModel.flushPresetSave()
    }
}
