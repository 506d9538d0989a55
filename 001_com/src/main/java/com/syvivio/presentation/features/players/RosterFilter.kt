/*
 * Roster filter choices, each with a display label and a test of whether a member role belongs to
 * it.
 */
package com.syvivio.presentation.features.players

import com.syvivio.domain.members.TeamMemberRole

internal enum class RosterFilter(val label: String) {
    All("All"),
    Admins("Admins"),
    Coaches("Coaches"),
    Players("Players"),
    ;

    fun matches(role: TeamMemberRole): Boolean = when (this) {
        All -> true
        // Owners count as admins, so this filter keeps both roles.
        Admins -> role == TeamMemberRole.Owner || role == TeamMemberRole.Admin
        Coaches -> role == TeamMemberRole.Coach
        Players -> role == TeamMemberRole.Player
    }
}
