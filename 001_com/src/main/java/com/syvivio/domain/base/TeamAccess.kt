package com.syvivio.domain.base

data class TeamAccess(
    val level: Level,
    /** Reason code (e.g. "ownerSubscriptionExpired"). */
    val reason: String? = null,
    /** Optional explanation text. */
    val message: String? = null,
) {
    enum class Level { Granted, Limited, Denied }

    /**
     * Limited is not denied; callers must check the level separately to detect limited access.
     */
    val isDenied: Boolean get() = level == Level.Denied

    /** True when access is limited by an expired owner subscription. */
    val canSubscribe: Boolean get() = reason == "ownerSubscriptionExpired"

    companion object {
        /**
         * Any level string other than "denied" or "limited", including unknown values and
         * different casing, maps to Granted.
         */
        fun of(level: String, reason: String?, message: String?): TeamAccess = TeamAccess(
            level = when (level) {
                "denied" -> Level.Denied
                "limited" -> Level.Limited
                else -> Level.Granted
            },
            reason = reason,
            message = message,
        )
    }
}
