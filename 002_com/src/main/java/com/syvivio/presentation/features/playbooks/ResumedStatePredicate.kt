package com.syvivio.presentation.features.playbooks

import androidx.lifecycle.Lifecycle

/**
 * Predicate that matches the resumed lifecycle state.
 */
internal class ResumedStatePredicate {
    /**
     * Only RESUMED matches; STARTED and earlier states return false.
     */
    operator fun invoke(state: Lifecycle.State): Boolean = state == Lifecycle.State.RESUMED
}
