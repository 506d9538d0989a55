package com.syvivio.domain.base

/** Cross-cutting events that a specific feature cannot handle on its own. */
sealed interface SessionEvent {

    /** The session is no longer valid; the user has to sign in again. */
    data object SessionExpired : SessionEvent

    /** The installed client is too old for the server: it must update. */
    data object UpdateRequired : SessionEvent

    /** The server is in maintenance mode. */
    data object MaintenanceMode : SessionEvent

    /**
     * Something cannot be worked on without a plan. [message] is the server's
     * wording; [reason] is one of the [PaywallReasons] codes, or null when the
     * server named none. Match on the constants, not on [message].
     */
    data class PaywallBlocked(
        val message: String,
        val canSubscribe: Boolean,
        val reason: String? = null,
    ) : SessionEvent {
        /**
         * Whether this block closes the open team rather than merely blocking
         * it: only for an inactive owner plan or an expired owner
         * subscription.
         */
        val closesTheTeam: Boolean
            get() = reason == PaywallReasons.OWNER_PLAN_INACTIVE ||
                reason == PaywallReasons.OWNER_SUBSCRIPTION_EXPIRED
    }

    /**
     * Coaching is limited; the UI shows the server's [message].
     */
    data class CoachingLimited(
        val message: String,
    ) : SessionEvent
}
