/*
 * Cancels the captured coroutine job when the Compose effect returning this result is disposed.
 */
package com.syvivio.presentation.features.playbooks

import androidx.compose.runtime.DisposableEffectResult
import kotlinx.coroutines.Job

class DragGridCancelJobEffect20(
    private val job: Job,
) : DisposableEffectResult {
    override fun dispose() {
        job.cancel()
    }
}
