package com.syvivio.presentation.components.history

/**
 * How a play relates to the version it is being compared against.
 *
 * Membership-only: it answers "is this play in this version?", never "what changed about it".
 */
enum class MembershipChange {
    /** Present in both the compared version and the version being viewed. */
    Unchanged,

    /** In the viewed version but not in the compared version. */
    Added,

    /** Was in the compared version but is not in the viewed version. */
    Removed,
}
