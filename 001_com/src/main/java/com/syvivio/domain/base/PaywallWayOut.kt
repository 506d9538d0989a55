package com.syvivio.domain.base

/**
 * The way out a paywall offers, computed in one place.
 *
 * [exits] are the ways out of the reason itself; [teamId] is the team they
 * apply to.
 */
data class PaywallWayOut(
    val exits: PaywallExits,
    val teamId: String?,
) {
    /** Offered at all: there is an exit AND a team to apply it to. */
    fun isOffered(): Boolean = !exits.isEmpty && teamId != null
}
