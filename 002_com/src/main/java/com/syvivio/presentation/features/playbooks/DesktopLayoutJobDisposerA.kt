/*
 * Cancels the held coroutine job when Compose disposes the effect that returned this result.
 */
package com.syvivio.presentation.features.playbooks

import androidx.compose.runtime.DisposableEffectResult

import kotlinx.coroutines.Job

private class DesktopLayoutJobDisposerA(
    private val job: Job,
) : DisposableEffectResult {
    override fun dispose() {
        job.cancel()
    }
}
