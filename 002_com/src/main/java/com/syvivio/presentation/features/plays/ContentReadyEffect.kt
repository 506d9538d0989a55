package com.syvivio.presentation.features.plays

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.withFrameNanos
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import kotlinx.coroutines.flow.first

suspend fun contentReadyEffect(lifecycleOwner: LifecycleOwner, contentReady: MutableState<Boolean>) {
    // Suspends until the lifecycle first reaches RESUMED; returns at once if it already is.
    lifecycleOwner.lifecycle.currentStateFlow
        .first { state: Lifecycle.State -> resumedStateCheck(state) }
    // Wait one frame after the screen is resumed before marking the content ready
    withFrameNanos { }
    // Set only after resume plus one frame, and never reset here.
    contentReady.value = true
}
