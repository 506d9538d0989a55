/*
 * Roster sort options, each pairing a display label with a comparator over team members.
 */
package com.syvivio.presentation.features.players

import com.syvivio.domain.members.TeamMember
import java.util.Comparator

internal enum class RosterSortMode(val label: String) {
    NAME_ASC("Name [a-z]"),
    NAME_DESC("Name [z-a]"),
    ROLE_ASC("Role ↑"),
    ROLE_DESC("Role ↓"),
    JOINED_ASC("Joined ↑"),
    JOINED_DESC("Joined ↓"),
    ;

    // Ties within a role or join date fall back to ascending name order.
    val comparator: Comparator<TeamMember>
        get() = when (this) {
            // Names are lowercased before comparing, so "bob" sorts between "Alice" and "Carol"
            // whatever their case.
            NAME_ASC -> compareBy { it.user.name.lowercase() }
            NAME_DESC -> compareByDescending { it.user.name.lowercase() }
            // Roles are ordered by their declaration order in TeamMemberRole, not by their labels.
            ROLE_ASC -> compareBy<TeamMember> { it.role.ordinal }.thenBy { it.user.name.lowercase() }
            // Only the role order is reversed here, so names within a role still run a to z.
            ROLE_DESC -> compareByDescending<TeamMember> { it.role.ordinal }.thenBy { it.user.name.lowercase() }
            JOINED_ASC -> compareBy<TeamMember> { it.createdAt }.thenBy { it.user.name.lowercase() }
            JOINED_DESC -> compareByDescending<TeamMember> { it.createdAt }.thenBy { it.user.name.lowercase() }
        }
}
