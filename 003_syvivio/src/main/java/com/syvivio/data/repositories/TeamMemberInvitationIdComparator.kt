/*
 * Orders team member invitations ascending by invitationId using its own compareTo ordering.
 */
package com.syvivio.data.repositories

import com.syvivio.domain.members.TeamMemberInvitation

class TeamMemberInvitationIdComparator : Comparator<TeamMemberInvitation> {
        override fun compare(a: TeamMemberInvitation, b: TeamMemberInvitation): Int =
            a.invitationId.compareTo(b.invitationId)
    }
