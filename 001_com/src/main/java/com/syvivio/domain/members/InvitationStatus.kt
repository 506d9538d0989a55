/*
 * Plain enum without fields; ordinals follow the declared order.
 */
package com.syvivio.domain.members

/**
 * Where a team invitation stands.
 */
enum class InvitationStatus {
    PROPOSED,
    PENDING,
    DECLINED,
}
