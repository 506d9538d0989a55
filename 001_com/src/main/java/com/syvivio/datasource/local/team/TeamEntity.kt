/*
 * Holds one team with its members and invitations; TeamDao builds it from grouped rows and writes
 * it back.
 */
package com.syvivio.datasource.local.team

data class TeamEntity(
    val id: String,
    val name: String,
    val logoUrl: String?,
    val footballType: String,
    val members: MutableList<TeamMemberEntity>,
    val memberInvitations: List<TeamMemberInvitationEntity>,
    val createdAt: Long,
    val updatedAt: Long,
    val state: String
)
