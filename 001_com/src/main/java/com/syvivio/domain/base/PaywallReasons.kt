package com.syvivio.domain.base

/**
 * Reason codes the server sends with a [SessionEvent.PaywallBlocked].
 */
object PaywallReasons {
    const val OWNER_SUBSCRIPTION_EXPIRED = "ownerSubscriptionExpired"

    const val OWNER_PLAN_INACTIVE = "ownerPlanInactive"

    /**
     * Has no exits in PaywallExits, unlike OWNER_ROLE_WITHOUT_PLAN.
     */
    const val ROLE_WITHOUT_PLAN = "roleWithoutPlan"

    const val OWNER_ROLE_WITHOUT_PLAN = "ownerRoleWithoutPlan"

    /**
     * The one named reason for which wayOutOf falls back to the open team's advisory.
     */
    const val PLAN_REQUIRED = "planRequired"
}
