/*
 * Subscription levels, looked up by exact, case-sensitive name.
 */
package com.syvivio.domain

enum class SubscriptionType {
    Test,
    Trial,
    Waitlist,
    Player,
    HeadCoach,
    GeneralManager;

    companion object {
        /**
         * TeamManager maps to GeneralManager; null or any other unmatched name yields Waitlist.
         */
        fun fromName(name: String?): SubscriptionType = when (name) {
            "TeamManager" -> GeneralManager
            else -> SubscriptionType.entries.firstOrNull { it.name == name }
                ?: Waitlist
        }
    }
}
