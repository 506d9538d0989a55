package com.syvivio.presentation.features.playbooks

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.withFrameNanos
import androidx.lifecycle.LifecycleOwner

import kotlinx.coroutines.flow.first

/**
 * Waits until a lifecycle is resumed and one frame has passed before marking content ready.
 */
private class ContentReadyWaiter(
    private val lifecycleOwner: LifecycleOwner,
    private val contentReady: MutableState<Boolean>,
) {
    suspend fun waitForContent() {
        val resumedState = ResumedStatePredicate()
        // first suspends until the lifecycle reaches RESUMED and returns at once if it is already
        // resumed.
        lifecycleOwner.lifecycle.currentStateFlow.first { resumedState(it) }
        // Waiting one frame lets the first composition draw before content is marked ready.
        withFrameNanos { }
        contentReady.value = true
    }
}
