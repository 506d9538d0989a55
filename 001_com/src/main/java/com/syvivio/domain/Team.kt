/*
 * Immutable team model that implements Synchronizable through its createdAt, updatedAt and state
 * overrides. Omitted arguments give a fresh random id and current UTC timestamps for each new
 * instance, while copy() keeps the existing values. getUserRole searches the members list by user
 * email.
 */
package com.syvivio.domain

import com.syvivio.randomUUID
import com.syvivio.domain.base.TeamAccess
import com.syvivio.domain.members.TeamMember
import com.syvivio.domain.members.TeamMemberInvitation
import com.syvivio.domain.members.TeamMemberRole
import kotlinx.datetime.Clock
import kotlinx.datetime.LocalDateTime
import kotlinx.datetime.TimeZone
import kotlinx.datetime.toLocalDateTime

data class Team(
    val id: String = randomUUID(),
    val name: String,
    val logoUrl: String? = null,
    val footballType: FootballType,
    override val createdAt: LocalDateTime = Clock.System.now().toLocalDateTime(TimeZone.UTC),
    override val updatedAt: LocalDateTime = Clock.System.now().toLocalDateTime(TimeZone.UTC),
    override val state: State = State.Visible,
    val members: List<TeamMember>,
    val memberInvitations: List<TeamMemberInvitation>,
    val myRole: TeamMemberRole? = null,
    val access: TeamAccess? = null
) : Synchronizable {
    // Helper function to get a member's role by email
    fun getUserRole(email: String): TeamMemberRole? {
        // Uses an exact, case-sensitive match; the first matching member wins, and null means no
        // member has that email.
        return members.find { it.user.email == email }?.role
    }
}
