/*
 * Throttles feedback for taps on a locked field: onLockedInteraction shows the hint and bumps
 * pulseKey at most once per LOCK_HINT_THROTTLE, counted from the last shown hint, while hideHint
 * only hides it and leaves that window running.
 */
package com.syvivio.presentation.features.components.playground

import androidx.compose.runtime.Stable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import kotlin.time.TimeMark
import kotlin.time.TimeSource

@Stable
internal class LockedFieldFeedbackState {
    var isHintVisible by mutableStateOf(false)
        private set

    var pulseKey by mutableStateOf(0)
        private set

    private var lastHintAt: TimeMark? = null

    fun onLockedInteraction(now: TimeMark = TimeSource.Monotonic.markNow()): Boolean {
        val lastAt = lastHintAt
        // For example, with a hint at 0 s, a tap at 2 s returns false and a tap at 4 s shows it
        // again.
        if (lastAt != null && timeBetween(lastAt, now) < LOCK_HINT_THROTTLE) return false

        lastHintAt = now
        isHintVisible = true
        pulseKey += 1
        return true
    }

    fun hideHint() {
        isHintVisible = false
    }
}
