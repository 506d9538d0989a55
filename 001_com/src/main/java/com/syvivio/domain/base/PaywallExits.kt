package com.syvivio.domain.base

/**
 * The ways out of the paywall a reason offers: handing the team over,
 * deleting it, clearing the squad, or leaving it.
 */
data class PaywallExits(
    val canHandOver: Boolean = false,
    val canDelete: Boolean = false,
    val canClearSquad: Boolean = false,
    val canLeave: Boolean = false,
) {
    /**
     * True only when all four exits are false, as for NONE.
     */
    val isEmpty: Boolean
        get() = !canHandOver && !canDelete && !canClearSquad && !canLeave

    companion object {
        /** No way out at all. */
        val NONE = PaywallExits()

        fun forReason(reason: String?): PaywallExits =
            when (reason) {
                // ROLE_WITHOUT_PLAN, PLAN_REQUIRED and null all fall to NONE here.
                PaywallReasons.OWNER_SUBSCRIPTION_EXPIRED ->
                    PaywallExits(canHandOver = true, canDelete = true)
                // Like an expired subscription, plus clearing the squad.
                PaywallReasons.OWNER_ROLE_WITHOUT_PLAN ->
                    PaywallExits(canHandOver = true, canDelete = true, canClearSquad = true)
                // A team that cannot be worked on can still be left.
                PaywallReasons.OWNER_PLAN_INACTIVE -> PaywallExits(canLeave = true)
                else -> NONE
            }
    }
}
