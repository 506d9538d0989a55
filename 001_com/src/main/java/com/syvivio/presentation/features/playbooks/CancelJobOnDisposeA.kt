package com.syvivio.presentation.features.playbooks

import androidx.compose.runtime.DisposableEffectResult
import kotlinx.coroutines.Job

/**
 * Cancels a Job when the enclosing DisposableEffect is disposed.
 */
internal class CancelJobOnDisposeA(private val job: Job) : DisposableEffectResult {
    /**
     * Runs when the effect leaves composition or its keys change.
     */
    override fun dispose() {
        job.cancel()
    }
}
