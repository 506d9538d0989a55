package com.syvivio.datasource.remote.base

/**
 * Stable string identifiers carried in the `reason` field of [HttpException].
 */
object AccountReason {
    /**
     * Value as sent in the reason header; changing it breaks matching.
     */
    const val ACCOUNT_INACTIVE = "accountInactive"
}
