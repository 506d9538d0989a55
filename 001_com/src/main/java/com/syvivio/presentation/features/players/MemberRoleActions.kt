/*
 * Builds the role-change choices: which roles a member can be moved to, the action label for each
 * role, and a confirmation sentence naming the member.
 */
package com.syvivio.presentation.features.players

import com.syvivio.domain.members.TeamMemberRole

/**
 * Owner is never offered, and the member's current role is removed, so a Coach gets [Admin,
 * Player] and an Owner gets all three.
 */
fun assignableRoles(currentRole: TeamMemberRole): List<TeamMemberRole> {
    return listOf(
        TeamMemberRole.Admin,
        TeamMemberRole.Coach,
        TeamMemberRole.Player,
    ).filter { it != currentRole }
}

fun makeRoleLabel(role: TeamMemberRole): String {
    return when (role) {
        TeamMemberRole.Owner -> "Make owner"
        TeamMemberRole.Admin -> "Make admin"
        TeamMemberRole.Coach -> "Make coach"
        TeamMemberRole.Player -> "Make player"
    }
}

fun roleChangeBody(name: String, role: TeamMemberRole): String {
    return when (role) {
        TeamMemberRole.Owner -> "Are you sure you want to make $name the team owner?"
        TeamMemberRole.Admin -> "Are you sure you want to make $name an admin?"
        TeamMemberRole.Coach -> "Are you sure you want to make $name a coach?"
        TeamMemberRole.Player -> "Are you sure you want to make $name a player?"
    }
}
