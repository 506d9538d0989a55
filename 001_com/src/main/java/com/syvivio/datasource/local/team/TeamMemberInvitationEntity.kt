/*
 * Holds one team invitation: numeric id, team id and name, email and two timestamps.
 */
package com.syvivio.datasource.local.team

data class TeamMemberInvitationEntity(
    val invitationId: Long,
    val teamId: String,
    val teamName: String,
    val email: String,
    val createdAt: Long,
    val updatedAt: Long
)
