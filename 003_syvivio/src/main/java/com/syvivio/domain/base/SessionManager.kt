/*
 * Publishes session events through one shared flow, and uses one mutex to deduplicate two kinds of
 * them. The expired event is held back until onSessionStarted clears its flag, and coaching-limit
 * advice is sent once per team until clearSession empties the set. Other events emit on every
 * call.
 */
package com.syvivio.domain.base

import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class SessionManager : SessionCache {
    /**
     * With no replay or buffer, emit suspends until every current collector takes the event, and
     * the event is lost if none is collecting.
     */
    private val _events = MutableSharedFlow<SessionEvent>()
    val events: SharedFlow<SessionEvent> = _events.asSharedFlow()
    private val sessionMutex = Mutex()
    private var sessionExpiredRaised = false
    private val advisedTeams = mutableSetOf<String>()

    override suspend fun clearSession() {
        sessionMutex.withLock {
            advisedTeams.clear()
        }
    }

    // Emits SessionExpired only once until the next onSessionStarted.
    suspend fun onUnauthorized() {
        val shouldEmit = sessionMutex.withLock {
            if (sessionExpiredRaised) {
                false
            } else {
                sessionExpiredRaised = true
                true
            }
        }
        // Emitting outside the lock keeps a slow collector from blocking other callers waiting on
        // the mutex.
        if (shouldEmit) {
            _events.emit(SessionEvent.SessionExpired)
        }
    }

    suspend fun onSessionStarted() {
        sessionMutex.withLock {
            sessionExpiredRaised = false
        }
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
        reason: String? = null
    ) {
        _events.emit(SessionEvent.PaywallBlocked(message, canSubscribe, reason))
    }

    // Advises each team at most once per session.
    suspend fun onCoachingLimited(teamId: String, message: String) {
        val shouldEmit = sessionMutex.withLock {
            // add returns false for a team already in the set, so a repeat call emits nothing.
            advisedTeams.add(teamId)
        }
        if (shouldEmit) {
            _events.emit(SessionEvent.CoachingLimited(message))
        }
    }

    suspend fun onCoachingActionBlocked(message: String) {
        _events.emit(SessionEvent.CoachingLimited(message))
    }
}
