/*
 * Pairs a user with a team id, role, and creation and update timestamps.
 */
package com.syvivio.domain.members

import com.syvivio.domain.User
import kotlinx.datetime.LocalDateTime

data class TeamMember(
    val user: User,
    val teamId: String,
    val role: TeamMemberRole,
    val createdAt: LocalDateTime,
    val updatedAt: LocalDateTime
)
