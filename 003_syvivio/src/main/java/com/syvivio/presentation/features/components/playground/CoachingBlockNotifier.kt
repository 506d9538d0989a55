/*
 * Passes a fixed message to the session manager's coaching-blocked handler each time the instance
 * is invoked.
 */
package com.syvivio.presentation.features.components.playground

import com.syvivio.domain.base.SessionManager

internal class CoachingBlockNotifier(
    private val sessionManager: SessionManager,
    private val message: String,
) {
    suspend operator fun invoke() {
        sessionManager.onCoachingActionBlocked(message)
    }
}
