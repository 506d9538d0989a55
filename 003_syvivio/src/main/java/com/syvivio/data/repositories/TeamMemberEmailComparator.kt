/*
 * Orders team members by user email through compareValues, which sorts nulls first.
 */
package com.syvivio.data.repositories

import com.syvivio.domain.members.TeamMember

class TeamMemberEmailComparator : Comparator<TeamMember> {
        override fun compare(a: TeamMember, b: TeamMember): Int = compareValues(a.user.email, b.user.email)
    }
