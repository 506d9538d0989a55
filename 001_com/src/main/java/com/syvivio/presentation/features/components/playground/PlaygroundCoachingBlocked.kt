/*
 * Passes the coachingLimited string on to the session manager's blocked-coaching handler and
 * suspends until that call returns.
 */
package com.syvivio.presentation.features.components.playground

import com.syvivio.domain.base.SessionManager

internal suspend fun playgroundCoachingBlocked(sessionManager: SessionManager, coachingLimited: String) {
    sessionManager.onCoachingActionBlocked(coachingLimited)
}
