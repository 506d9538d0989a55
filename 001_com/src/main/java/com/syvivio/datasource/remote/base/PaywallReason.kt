/*
 * Names the response header, and the values it may carry, that mark a refusal as paywall-related.
 */
package com.syvivio.datasource.remote.base

object PaywallReason {
    const val HEADER = "X-SyviVio-Reason"
    const val PLAN_REQUIRED = "planRequired"
    const val TEAM_LIMIT_REACHED = "teamLimitReached"
    const val OWNER_SUBSCRIPTION_EXPIRED = "ownerSubscriptionExpired"
    const val OWNER_PLAN_INACTIVE = "ownerPlanInactive"

    /**
     * Used by the 403 branch of wrapApiCall, where any other value leaves a plain error.
     */
    val all = setOf(
        PLAN_REQUIRED,
        TEAM_LIMIT_REACHED,
        OWNER_SUBSCRIPTION_EXPIRED,
        OWNER_PLAN_INACTIVE,
    )
}
