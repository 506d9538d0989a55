package com.syvivio.domain.base

import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow

/**
 * Single source of truth for cross-cutting session events (forced logout,
 * subscription-blocked, and the like); the UI layer observes and acts.
 */
class SessionManager {
    /**
     * No replay and no buffer: emit suspends until every subscriber has taken the event, and with
     * no subscriber the event is dropped.
     */
    private val _events = MutableSharedFlow<SessionEvent>()
    val events: SharedFlow<SessionEvent> = _events.asSharedFlow()

    /** Teams whose coaching advisory was already emitted in this process. */
    private val advisedTeams = mutableSetOf<String>()

    suspend fun onUnauthorized() {
        _events.emit(SessionEvent.SessionExpired)
    }

    suspend fun onUpdateRequired() {
        _events.emit(SessionEvent.UpdateRequired)
    }

    suspend fun onMaintenanceMode() {
        _events.emit(SessionEvent.MaintenanceMode)
    }

    suspend fun onPaywallBlocked(
        message: String,
        canSubscribe: Boolean,
        reason: String? = null,
    ) {
        _events.emit(SessionEvent.PaywallBlocked(message, canSubscribe, reason))
    }

    /**
     * The coaching advisory for one team, emitted at most once per team in
     * this process.
     */
    suspend fun onCoachingLimited(teamId: String, message: String) {
        // add returns false for a team already in the set; the set is never cleared here, so a
        // later message for that team is dropped too.
        if (!advisedTeams.add(teamId)) return
        _events.emit(SessionEvent.CoachingLimited(message))
    }

    /**
     * One blocked coaching action. Not deduplicated like the advisory: every
     * blocked action is reported.
     */
    suspend fun onCoachingActionBlocked(message: String) {
        // Same event type as the advisory, so subscribers cannot tell the two apart.
        _events.emit(SessionEvent.CoachingLimited(message))
    }
}
