package com.syvivio.domain.members

import kotlinx.datetime.LocalDateTime

/**
 * invitationId is numeric while teamId is a String. An invitation is pending unless told otherwise.
 */
data class TeamMemberInvitation(
    val invitationId: Long,
    val teamId: String,
    val teamName: String,
    val email: String,
    val createdAt: LocalDateTime,
    val updatedAt: LocalDateTime,
    val invitationStatus: InvitationStatus = InvitationStatus.PENDING,
)
