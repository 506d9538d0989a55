package com.syvivio.domain.members

/**
 * Whether a member's email may be shown in a team roster: to team admins, and to the member
 * themself.
 */
fun canViewMemberEmail(viewerIsTeamAdmin: Boolean, isSelf: Boolean): Boolean =
    viewerIsTeamAdmin || isSelf
