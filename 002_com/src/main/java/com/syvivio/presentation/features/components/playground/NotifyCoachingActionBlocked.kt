package com.syvivio.presentation.features.components.playground

import com.syvivio.domain.base.SessionManager

/**
 * Reports a blocked coaching action with [message] to the session.
 */
internal suspend fun notifyCoachingActionBlocked(
    sessionManager: SessionManager,
    message: String,
) {
    // Only forwards the message. Any reaction to the block happens in the session.
    sessionManager.onCoachingActionBlocked(message)
}
