package com.syvivio.presentation.features.components.playground

import com.syvivio.domain.base.SessionManager

/**
 * Reports a blocked coaching action to the [SessionManager].
 */
internal suspend fun notifyCoachingActionBlocked(sessionManager: SessionManager, coachingLimited: String) {
    // Passes the value through unchanged. Suspends until the session manager returns.
    sessionManager.onCoachingActionBlocked(coachingLimited)
}
